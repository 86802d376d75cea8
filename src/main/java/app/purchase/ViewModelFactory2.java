/*
 * Dagger factory for PurchaseContext. Seven providers are stored at construction, and each get
 * combines one value from each.
 */
package app.purchase;

import app.bundles.BundleCatalogManager;
import app.billing.flow.BillingService;
import app.catalog2.TrialEligibilityService;
import app.config.AppConfig;
import app.config.AppSettings;
import app.profile.ProfileRepository;
import app.profile.SubscriptionsRepository;

public final class ViewModelFactory2 implements dagger.internal.Factory {
    public final javax.inject.Provider<TrialEligibilityService> listProvider;
    public final javax.inject.Provider<SubscriptionsRepository> catalogProvider;
    public final javax.inject.Provider<AppSettings> sessionProvider;
    public final javax.inject.Provider<BundleCatalogManager> publicationsProvider;
    public final javax.inject.Provider<AppConfig> userProvider;
    public final javax.inject.Provider<BillingService> newspaperProvider;
    public final javax.inject.Provider<ProfileRepository> paymentProvider;

    /**
     * Parameters are in publications, catalog, list, newspaper, user, payment, session order. That
     * differs from the order in which get passes the values to PurchaseContext.
     */
    public ViewModelFactory2(javax.inject.Provider publicationsProvider2, javax.inject.Provider catalogProvider2, javax.inject.Provider listProvider2, javax.inject.Provider newspaperProvider2, javax.inject.Provider userProvider2, dagger.internal.Factory paymentProvider2, javax.inject.Provider sessionProvider2) {
        this.publicationsProvider = publicationsProvider2;
        this.catalogProvider = catalogProvider2;
        this.listProvider = listProvider2;
        this.newspaperProvider = newspaperProvider2;
        this.userProvider = userProvider2;
        this.paymentProvider = paymentProvider2;
        this.sessionProvider = sessionProvider2;
    }

    @Override
    public final Object get() {
        javax.inject.Provider<BundleCatalogManager> provider = this.publicationsProvider;
        javax.inject.Provider<SubscriptionsRepository> provider2 = this.catalogProvider;
        javax.inject.Provider<TrialEligibilityService> provider3 = this.listProvider;
        javax.inject.Provider<BillingService> provider4 = this.newspaperProvider;
        javax.inject.Provider<AppConfig> provider5 = this.userProvider;
        // Arguments go in publications, catalog, list, newspaper, user, payment, session order.
        // Every call creates a new PurchaseContext.
        return new PurchaseContext(provider.get(), provider2.get(), provider3.get(), provider4.get(), provider5.get(), this.paymentProvider.get(), this.sessionProvider.get());
    }
}
