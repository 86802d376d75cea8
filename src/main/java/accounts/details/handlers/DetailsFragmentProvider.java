/*
 * Dagger factory that builds a new AccountDetailsViewModel on every get() call from seven
 * providers: six are passed to the constructor and one comes from a shared holder. The constructor
 * only stores providers and resolves nothing. get() calls each provider at that moment and passes
 * the results to the view model by position.
 */
package accounts.details.handlers;

import app.account.AuthProvidersManager;
import app.auth.ServiceRegistrar;
import app.browse.CompositeAnalyticsTracker;
import app.config.AppConfig;
import app.hotspot.HotspotManager;
import authorization.DependencyFactory;
import authorization.LibraryAuthorizer;
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel;
import component.AppComponent;
import javax.inject.Provider;
import dagger.internal.Factory;
import provider.BillingProvider;
import provider.ProviderFactory;

public final class DetailsFragmentProvider implements Factory {
    public final Provider<ServiceRegistrar> appConfigProvider;
    public final Provider<AppConfig> userProvider;
    public final Provider<CompositeAnalyticsTracker> themeProvider;
    public final Provider<BillingProvider> billingProvider;
    public final Provider<AuthProvidersManager> analyticsProvider;
    public final Provider<HotspotManager> issuesProvider;
    public final Provider<LibraryAuthorizer> resourceProvider;

    public DetailsFragmentProvider(AppComponent.Providers.ServiceRegistrarProvider appConfig,
                                   AppComponent.Providers.AppConfigProvider user,
                                   AppComponent.Providers.AnalyticsTrackerProvider theme,
                                   AppComponent.Providers.AuthProvidersManagerProvider analytics,
                                   AppComponent.Providers.HotspotManagerProvider issues,
                                   DependencyFactory resource) {
        this.appConfigProvider = appConfig;
        this.userProvider = user;
        this.themeProvider = theme;
        // Billing is not a constructor argument; it always comes from ProviderFactory's single
        // holder instance, cast through a raw Provider.
        this.billingProvider = (Provider<BillingProvider>) (Provider) ProviderFactory.InstanceHolder.INSTANCE;
        this.analyticsProvider = analytics;
        this.issuesProvider = issues;
        // The DependencyFactory is cast through a raw Provider, so its element type is not checked
        // here, only where get() passes the value on.
        this.resourceProvider = (Provider<LibraryAuthorizer>) (Provider) resource;
    }

    @Override
    public final Object get() {
        // Arguments are matched by position, so field order here must follow the view model
        // constructor's parameter order.
        return new AccountDetailsViewModel(appConfigProvider.get(),
                userProvider.get(),
                themeProvider.get(),
                billingProvider.get(),
                analyticsProvider.get(),
                issuesProvider.get(),
                resourceProvider.get());
    }
}
