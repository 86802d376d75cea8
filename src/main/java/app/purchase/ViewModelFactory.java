/*
 * Dagger factory for PaymentViewModel. Eight providers are stored at construction, and each get
 * draws one value from each to build a new view model. The router provider is a ViewModelFactory2,
 * so every view model gets its own PurchaseContext.
 */
package app.purchase;

import app.billing.flow.BillingService;
import app.browse.CompositeAnalyticsTracker;
import app.config.AppConfig;
import app.config.AppSettings;
import app.downloads.StringResolver;
import app.profile.IssuesRepository;
import app.provider.PurchaseSender;

public final class ViewModelFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<CompositeAnalyticsTracker> analyticsProvider;
    public final javax.inject.Provider<AppConfig> accountProvider;
    public final javax.inject.Provider<PurchaseContext> routerProvider;
    public final javax.inject.Provider<PurchaseSender> billingProvider;
    public final javax.inject.Provider<BillingService> settingsProvider;
    public final javax.inject.Provider<AppSettings> sessionProvider;
    public final javax.inject.Provider<StringResolver> deviceProvider;
    public final javax.inject.Provider<IssuesRepository> issueProvider;

    /**
     * Parameters come in issue, settings, account, billing, device, session, router, analytics
     * order. Swapping two providers of different types compiles here, because the raw Provider
     * types are assigned without checks, but it fails at runtime.
     */
    public ViewModelFactory(javax.inject.Provider issueProvider2, javax.inject.Provider settingsProvider2, javax.inject.Provider accountProvider2, javax.inject.Provider billingProvider2, javax.inject.Provider deviceProvider2, javax.inject.Provider sessionProvider2, ViewModelFactory2 routerProvider2, dagger.internal.Factory analyticsProvider2) {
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
        javax.inject.Provider<IssuesRepository> provider = this.issueProvider;
        javax.inject.Provider<BillingService> provider2 = this.settingsProvider;
        javax.inject.Provider<AppConfig> provider3 = this.accountProvider;
        javax.inject.Provider<PurchaseSender> provider4 = this.billingProvider;
        javax.inject.Provider<StringResolver> provider5 = this.deviceProvider;
        javax.inject.Provider<AppSettings> provider6 = this.sessionProvider;
        javax.inject.Provider<PurchaseContext> provider7 = this.routerProvider;
        // Providers are called in argument order, each once per get. A second get builds a second
        // view model, and through ViewModelFactory2 a second PurchaseContext, unless the other
        // providers are scoped.
        return new PaymentViewModel(provider.get(), provider2.get(), provider3.get(), provider4.get(), provider5.get(), provider6.get(), provider7.get(), this.analyticsProvider.get());
    }
}
