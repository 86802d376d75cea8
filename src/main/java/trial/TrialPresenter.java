package trial;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.cache4.ServiceLocator;

import catalog.SwitchingEventConsumer;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;

import app.di5.AppHolder;
import app.di5.AppRoot;

import dialogs.ActivityRequestBuilder;

import events.ApiOptions;
import app.events2.ManualSignInEvent;

import app.feed.SwitchingConsumer;

import javax.inject.Inject;

import app.calrilor.handlers.NewspaperUtils;

import app.profile.ProfileRepository;
import app.profile.SubscriptionsRepository;

import app.router.Navigator;

import app.catalog2.TrialEligibilityService;

/**
 * Owns the trial flow's subscriptions; every dialog it shows calls dispose() when closed, ending
 * bus and request work together.
 */
public final class TrialPresenter {
    public final cx.a_2 disposables = new cx.a_2();
    public final Activity activity;
    public final Navigator router;

    @Inject
    public TrialEligibilityService subscriptionService;

    @Inject
    public SubscriptionsRepository subscriptionRepository;

    @Inject
    public ProfileRepository promoRepository;

    public TrialPresenter(FragmentActivity activity2) {
        // Injection must precede checkEligibility, which reads subscriptionService.
        AppHolder.component.inject(this);
        this.activity = activity2;
        this.router = AppRoot.getInstance().getReport();
        ServiceLocator bus = ServiceLocator.INSTANCE;
        // Bus events are delivered on the main scheduler and held in disposables until dispose().
        this.disposables.b(bus.toObservable(ManualSignInEvent.class).n(bx.a_2.a()).p(new SwitchingConsumer(1, this)));
        this.disposables.b(bus.toObservable(ApiOptions.class).n(bx.a_2.a()).p(new SwitchingEventConsumer(2, this)));
    }

    public final void dispose() {
        // Clears all held subscriptions, including bus listeners, so the presenter stops reacting
        // to sign-in events afterwards.
        this.disposables.d();
    }

    public final void checkEligibility(boolean showError) {
        Service service = NewspaperUtils.getService();
        // The request runs on the yx scheduler, is observed on the main one, and is wrapped with
        // an activity-themed builder.
        px.t_2 source = TrialEligibilityService.load(subscriptionService.client.request());
        EligibilityFunction function = new EligibilityFunction(this, service);
        ax.v_2 request = new px.m_2<>(source, function).s(yx.a_2.c).m(bx.a_2.a()).h(new ActivityRequestBuilder<>(new m.d_2(activity, R.style.Theme_Pressreader)));
        EligibilityResultConsumer onResult = new EligibilityResultConsumer(this, showError);
        ErrorConsumer onError = new ErrorConsumer(0, this);
        jx.g_2 observer = new jx.g_2<>(onResult, onError);
        request.d(observer);
        // Added to disposables so closing a dialog also cancels an in-flight check.
        this.disposables.b(observer);
    }

    public final void proceed() {
        Service svc = NewspaperUtils.getService();
        // Without a service, or with an active subscription, it opens the trial issues screen
        // instead of checking eligibility.
        if (svc == null || svc.hasSubscription()) {
            this.router.showGetIssuesTrial(Navigator.ContextLookup.getRouter(this.activity), null, true);
        } else {
            // Passing true means an eligible result shows no confirmation.
            checkEligibility(true);
        }
    }
}
