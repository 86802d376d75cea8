/*
 * A Dagger Factory that serves two different bindings from one class, chosen by the type given to
 * the constructor. Each get pulls fresh values from both providers, casts them and builds a new
 * object, so the providers have to match the type: billing and eligibility services for type 0, an
 * analytics tracker and an ad framework otherwise.
 */
package app.trial;

import app.billing.flow.BillingService;
import app.catalog2.TrialEligibilityService;

import app.ads.views.AdvertisementFramework;
import app.browse.CompositeAnalyticsTracker;
import app.viewmodel2.HomeViewModel;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ProviderFactory implements Factory {
    public final int type;
    public final Provider primary;
    public final Provider secondary;

    public ProviderFactory(Provider primary, Provider secondary, int type) {
        this.type = type;
        this.primary = primary;
        this.secondary = secondary;
    }

    // type 0 builds the trial services, any other type the home view model
    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                {
                    // A provider of the wrong kind fails at this cast with a ClassCastException.
                    BillingService billingService = (BillingService) this.primary.get();
                    TrialEligibilityService eligibilityService = (TrialEligibilityService) this.secondary.get();
                    return new TrialServices(billingService, eligibilityService);
                }
            default:
                {
                    // Any non-zero type, negative ones included, reaches this branch.
                    CompositeAnalyticsTracker tracker = (CompositeAnalyticsTracker) this.primary.get();
                    AdvertisementFramework framework = (AdvertisementFramework) this.secondary.get();
                    return new HomeViewModel(tracker, framework);
                }
        }
    }
}
