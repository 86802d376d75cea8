/*
 * Loads the user's library profile and subscription status. fetchSubscriptionStatus is the
 * blocking core: it parses the XML response into a SubscriptionInfo, stores it on the service and
 * posts an event. The other methods wrap it for RxJava on the io scheduler, and
 * observeSubscriptionStatus reduces the result to its cancelled flag.
 */
package app.catalog2;

import app.cache4.ServiceLocator;
import app.downloads.SubscriptionInfo;
import app.events2.UserSubscriptionLoadedEvent;

import com.google.gson.annotations.Expose;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.concurrent.Callable;

public final class SubscriptionApi {
    public final static class ExternalAccount {
        @Expose
        public String externalId;
        @Expose
        public String provider;
    }

    /** The library profile's JSON as an account: its exposed fields, the others left out. */
    public static final class OptionalJsonConverter implements io.reactivex.functions.Function<Object, ExternalAccount> {
        @Override
        public ExternalAccount apply(Object json) {
            // Builds a new Gson on every call; unknown JSON keys are ignored, and missing ones
            // leave fields null.
            return new com.google.gson.GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                    .fromJson((com.google.gson.JsonElement) json, ExternalAccount.class);
        }
    }

    /** Emits the service's subscription status, or completes empty when the request fails. */
    public static final class BundleListMerger implements io.reactivex.MaybeOnSubscribe<SubscriptionInfo> {
        public final Service service;

        public BundleListMerger(Service service) {
            this.service = service;
        }

        @Override
        public void subscribe(io.reactivex.MaybeEmitter<SubscriptionInfo> emitter) {
            SubscriptionInfo info = fetchSubscriptionStatus(this.service);
            if (info != null) {
                emitter.onSuccess(info);
            } else {
                emitter.onComplete();
            }
        }
    }

    public static io.reactivex.Single<ExternalAccount> fetchUserProfile(Service service) {
        RestRequest restRequest = new RestRequest(service, "user/library/profile");
        restRequest.cacheable = true;
        io.reactivex.Single apiRequest = restRequest.get();
        OptionalJsonConverter optionalJsonConverter = new OptionalJsonConverter();
        // Any failure, in the request or in the mapping, yields an ExternalAccount whose fields
        // are both null.
        return apiRequest.map(optionalJsonConverter).onErrorReturnItem(new ExternalAccount());
    }

    public static SubscriptionInfo fetchSubscriptionStatus(Service service) {
        SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
        ApiCall activationRequest = new ApiCall("get-subscription-status", false);
        try {
            // The listeners fill subscriptionInfo during the request, so they are attached before
            // sendRequest, and the same object is returned afterwards.
            activationRequest.responseElement.getChild("account-status").setStartElementListener(new SubscriptionXmlListener(subscriptionInfo));
            activationRequest.responseElement.getChild("bundles").getChild("bundle").setStartElementListener(new BundleInfoListener(subscriptionInfo));
            activationRequest.sendRequest(service, null, 3000, 30000);
            // Reached only when the request did not throw; on failure the service keeps its old
            // subscriptionInfo and no event is posted.
            service.subscriptionInfo = subscriptionInfo;
            ServiceLocator.INSTANCE.post(new UserSubscriptionLoadedEvent(service, subscriptionInfo));
            return subscriptionInfo;
        } catch (Throwable e) {
            timber.log.Timber.e(e);
            return null;
        }
    }

    public static io.reactivex.Maybe subscriptionStatusSource(Service service) {
        BundleListMerger bundleListMerger = new BundleListMerger(service);
        io.reactivex.Maybe create = io.reactivex.Maybe.create(bundleListMerger);
        io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.io();
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null");
        // Maybe.create runs the fetch once per subscriber, so each subscription makes its own
        // request, on the io scheduler.
        return create.subscribeOn(scheduler);
    }

    public static io.reactivex.Single fetchSubscriptionStatusAsync(Service service) {
        // Deferred so the blocking request runs on the io.reactivex.schedulers.Schedulers.io() scheduler rather than the caller's
        // thread.
        Callable fetchCallable = () -> fetchSubscriptionStatus(service);
        // A null result from a failed fetch makes fromCallable signal a NullPointerException
        // error.
        return io.reactivex.Single.fromCallable(fetchCallable).subscribeOn(io.reactivex.schedulers.Schedulers.io());
    }

    public static io.reactivex.Single observeSubscriptionStatus(Service service) {
        // A failed fetch falls back to a fresh SubscriptionInfo, so this path never errors and
        // yields that default's cancelled value.
        io.reactivex.Maybe defaultSubscriptionObservable = subscriptionStatusSource(service).defaultIfEmpty(new SubscriptionInfo());
        io.reactivex.Single mapped = defaultSubscriptionObservable.toSingle();
        SubscriptionFieldMapper subscriptionInfoMapper = new SubscriptionFieldMapper();
        return mapped.map(subscriptionInfoMapper);
    }
}
