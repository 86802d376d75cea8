package app.purchase;

import app.bundles.BundleCatalogManager;
import app.billing.flow.BillingService;
import app.catalog2.TrialEligibilityService;
import app.config.AppConfig;
import app.config.AppSettings;
import app.profile.ProfileRepository;
import app.profile.SubscriptionsRepository;

public final class ViewModelFactory2 implements lw.f_2 {
    public final cy.a_2<TrialEligibilityService> listProvider;
    public final cy.a_2<SubscriptionsRepository> catalogProvider;
    public final cy.a_2<AppSettings> sessionProvider;
    public final cy.a_2<BundleCatalogManager> publicationsProvider;
    public final cy.a_2<AppConfig> userProvider;
    public final cy.a_2<BillingService> newspaperProvider;
    public final cy.a_2<ProfileRepository> paymentProvider;

    /**
     * The field names do not describe their types, for example paymentProvider holds
     * ProfileRepository. Match the wiring by type when you change this.
     */
    public ViewModelFactory2(cy.a_2 publicationsProvider2, cy.a_2 catalogProvider2, cy.a_2 listProvider2, cy.a_2 newspaperProvider2, cy.a_2 userProvider2, lw.f_2 paymentProvider2, cy.a_2 sessionProvider2) {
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
        cy.a_2<BundleCatalogManager> provider = this.publicationsProvider;
        cy.a_2<SubscriptionsRepository> provider2 = this.catalogProvider;
        cy.a_2<TrialEligibilityService> provider3 = this.listProvider;
        cy.a_2<BillingService> provider4 = this.newspaperProvider;
        cy.a_2<AppConfig> provider5 = this.userProvider;
        // Argument order must follow the PurchaseContext constructor: catalog manager,
        // subscriptions, trial eligibility, billing, config, profile, settings.
        return new PurchaseContext(provider.get(), provider2.get(), provider3.get(), provider4.get(), provider5.get(), this.paymentProvider.get(), this.sessionProvider.get());
    }
}
