package app.purchase;

import app.billing.flow.BillingService;
import app.browse.CompositeAnalyticsTracker;
import app.config.AppConfig;
import app.config.AppSettings;
import app.downloads.StringResolver;
import app.profile.IssuesRepository;
import app.provider.PurchaseSender;

public final class ViewModelFactory implements lw.f_2 {
    public final cy.a_2<CompositeAnalyticsTracker> analyticsProvider;
    public final cy.a_2<AppConfig> accountProvider;
    public final cy.a_2<PurchaseContext> routerProvider;
    public final cy.a_2<PurchaseSender> billingProvider;
    public final cy.a_2<BillingService> settingsProvider;
    public final cy.a_2<AppSettings> sessionProvider;
    public final cy.a_2<StringResolver> deviceProvider;
    public final cy.a_2<IssuesRepository> issueProvider;

    /**
     * Parameter names do not match the types they carry, for example settingsProvider2 holds
     * BillingService. Keep the assignments paired by type, not by name.
     */
    public ViewModelFactory(cy.a_2 issueProvider2, cy.a_2 settingsProvider2, cy.a_2 accountProvider2, cy.a_2 billingProvider2, cy.a_2 deviceProvider2, cy.a_2 sessionProvider2, ViewModelFactory2 routerProvider2, lw.f_2 analyticsProvider2) {
        this.issueProvider = issueProvider2;
        this.settingsProvider = settingsProvider2;
        this.accountProvider = accountProvider2;
        this.billingProvider = billingProvider2;
        this.deviceProvider = deviceProvider2;
        this.sessionProvider = sessionProvider2;
        this.routerProvider = routerProvider2;
        this.analyticsProvider = analyticsProvider2;
    }

    @Override
    public final Object get() {
        cy.a_2<IssuesRepository> provider = this.issueProvider;
        cy.a_2<BillingService> provider2 = this.settingsProvider;
        cy.a_2<AppConfig> provider3 = this.accountProvider;
        cy.a_2<PurchaseSender> provider4 = this.billingProvider;
        cy.a_2<StringResolver> provider5 = this.deviceProvider;
        cy.a_2<AppSettings> provider6 = this.sessionProvider;
        cy.a_2<PurchaseContext> provider7 = this.routerProvider;
        // Argument order must match the PaymentViewModel constructor: issues, billing, config,
        // purchase sender, strings, settings, purchase context, analytics. Each get resolves every
        // provider again, so it builds a fresh PurchaseContext each time.
        return new PaymentViewModel(provider.get(), provider2.get(), provider3.get(), provider4.get(), provider5.get(), provider6.get(), provider7.get(), this.analyticsProvider.get());
    }
}
