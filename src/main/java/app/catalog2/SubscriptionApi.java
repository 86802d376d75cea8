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

    public static px.t_2 fetchUserProfile(Service service) {
        RestRequest restRequest = new RestRequest(service, "user/library/profile");
        restRequest.cacheable = true;
        px.v_2 apiRequest = restRequest.get();
        OptionalJsonConverter optionalJsonConverter = new OptionalJsonConverter();
        // Falls back to an empty ExternalAccount instead of failing when the profile yields
        // nothing.
        return new px.r_2<>(apiRequest, optionalJsonConverter).n(new ExternalAccount());
    }

    public static SubscriptionInfo fetchSubscriptionStatus(Service service) {
        SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
        ActivationRequest activationRequest = new ActivationRequest("get-subscription-status", false);
        try {
            // Listeners must be attached before sendRequest so the response is parsed into
            // subscriptionInfo.
            activationRequest.responseElement.getChild("account-status").setStartElementListener(new SubscriptionXmlListener(subscriptionInfo));
            activationRequest.responseElement.getChild("bundles").getChild("bundle").setStartElementListener(new BundleInfoListener(subscriptionInfo));
            activationRequest.sendRequest(service, null, 3000, 30000);
            // The service is updated and the event posted only after a successful request; any
            // failure returns null instead.
            service.subscriptionInfo = subscriptionInfo;
            ServiceLocator.INSTANCE.post(new UserSubscriptionLoadedEvent(service, subscriptionInfo));
            return subscriptionInfo;
        } catch (Throwable e) {
            r30.a_2.a(e);
            return null;
        }
    }

    public static mx.s_2 subscriptionStatusSource(Service service) {
        BundleListMerger bundleListMerger = new BundleListMerger(service);
        mx.c_2 create = new mx.c_2<>(bundleListMerger);
        io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.io();
        // Fails fast with "scheduler is null" before the source is built.
        hx.b_2.b(scheduler, "scheduler is null");
        return new mx.s_2<>(create, scheduler);
    }

    public static px.v_2 fetchSubscriptionStatusAsync(Service service) {
        // Deferred so the blocking request runs on the io.reactivex.schedulers.Schedulers.io() scheduler rather than the caller's
        // thread.
        Callable fetchCallable = () -> fetchSubscriptionStatus(service);
        return new px.p_2<>(fetchCallable).s(io.reactivex.schedulers.Schedulers.io());
    }

    public static px.r_2 observeSubscriptionStatus(Service service) {
        // Uses an empty SubscriptionInfo as the default, so the cancelled flag is read from it
        // when the source yields nothing.
        mx.t_2 defaultSubscriptionObservable = subscriptionStatusSource(service).b(new SubscriptionInfo());
        mx.v_2 mapped = new mx.v_2<>(defaultSubscriptionObservable);
        SubscriptionFieldMapper subscriptionInfoMapper = new SubscriptionFieldMapper();
        return new px.r_2<>(mapped, subscriptionInfoMapper);
    }
}
