/*
 * Drives the trial-eligibility check for one activity. proceed decides whether a check is needed,
 * and checkEligibility runs the request off the main thread and hands its outcome to
 * EligibilityResultConsumer or ErrorConsumer. The dialogs those consumers show call dispose when
 * closed. Every subscription, including two event-bus listeners opened in the constructor, lives
 * in one CompositeDisposable, so dispose ends them together.
 */
package trial;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.cache4.ServiceLocator;

import app.config.MultiActionConsumer;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import app.di5.AppRoot;

import requests.ActivityRequestBuilder;

import app.events2.ServiceUpdateEvent;
import app.events2.ManualSignInEvent;

import app.feed.SwitchingConsumer;

import javax.inject.Inject;

import app.calrilor.handlers.NewspaperUtils;

import app.profile.ProfileRepository;
import app.profile.SubscriptionsRepository;

import app.router.Navigator;

import app.catalog2.TrialEligibilityService;

public final class TrialPresenter {
    /**
     * A CompositeDisposable disposes anything added after its own dispose, so once dispose has run
     * a later checkEligibility is cancelled as soon as its observer is added.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public final Activity activity;
    public final Navigator router;

    @Inject
    public TrialEligibilityService subscriptionService;

    @Inject
    public SubscriptionsRepository subscriptionRepository;

    @Inject
    public ProfileRepository promoRepository;

    public TrialPresenter(FragmentActivity activity2) {
        // The shared objects are read from the app root before checkEligibility can use them.
        AppRoot root = AppRoot.getInstance();
        this.subscriptionService = new TrialEligibilityService(root.getServiceManager());
        this.subscriptionRepository = root.getSubscriptionsRepository();
        this.promoRepository = root.analyticsProvider.get();
        this.activity = activity2;
        this.router = AppRoot.getInstance().getReport();
        ServiceLocator bus = ServiceLocator.INSTANCE;
        // Both bus subscriptions deliver on the main thread and stay active until dispose, even
        // while no eligibility check is running.
        this.disposables.add(bus.toObservable(ManualSignInEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new SwitchingConsumer(1, this)));
        this.disposables.add(bus.toObservable(ServiceUpdateEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new MultiActionConsumer(2, this)));
    }

    public final void dispose() {
        this.disposables.dispose();
    }

    public final void checkEligibility(boolean showError) {
        Service service = NewspaperUtils.getService();
        io.reactivex.Single source = TrialEligibilityService.fetchTrialEligibility(service);
        TrialEligibilityMapper function = new TrialEligibilityMapper(this, service);
        // subscribeOn io keeps the fetch and flatMap off the main thread, and observeOn main
        // thread lets the consumers build dialogs directly.
        io.reactivex.Single request = source.flatMap(function).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(new ActivityRequestBuilder<>(new androidx.appcompat.view.ContextThemeWrapper(activity, R.style.Theme_Pressreader)));
        EligibilityResultConsumer onResult = new EligibilityResultConsumer(this, showError);
        ErrorConsumer onError = new ErrorConsumer(0, this);
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onResult, onError);
        request.subscribe(observer);
        // Adding the observer lets dispose cancel a request still in flight, so its consumers then
        // never run.
        this.disposables.add(observer);
    }

    public final void proceed() {
        Service svc = NewspaperUtils.getService();
        // A null service, or one that already has a subscription, skips the check and opens the
        // trial issues screen. Otherwise the check runs with showError true, which suppresses the
        // confirmation dialog in EligibilityResultConsumer.
        if (svc == null || svc.hasSubscription()) {
            this.router.showGetIssuesTrial(Navigator.ContextLookup.getRouter(this.activity), null, true);
        } else {
            checkEligibility(true);
        }
    }
}
