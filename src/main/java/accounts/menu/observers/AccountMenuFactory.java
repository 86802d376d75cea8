package accounts.menu.observers;

import com.evsanor.pressreader.android.accounts.settings.fragment.menu.AccountsViewModel;
import com.evsanor.pressreader.android.core.ServiceManager;

import component.AppComponent;

import app.config.AppSettings;

import cy.a_2;

import lw.f_2;

import provider.ServiceProvider;
import app.providers4.ServiceProviderFactory;

import app.account.ServiceStatusTracker;

import support.ServiceReachability;

import app.browse.CompositeAnalyticsTracker;

/**
 * Builds a fresh AccountsViewModel on every get() call, pulling each dependency from its provider
 * at that moment.
 */
public final class AccountMenuFactory implements f_2 {
    public final a_2<ServiceProvider> accountProvider;
    public final a_2<AppSettings> settingsProvider;
    public final a_2<ServiceManager> configProvider;
    public final a_2<ServiceStatusTracker> applicationProvider;
    public final a_2<ServiceReachability> reachabilityProvider;
    public final a_2<CompositeAnalyticsTracker> analyticsProvider;

    public AccountMenuFactory(ServiceProviderFactory accountProvider, a_2 settingsProvider, a_2 configProvider,
            AppComponent.ComponentImpl.ComponentProvider applicationProvider, f_2 reachabilityProvider,
            a_2 analyticsProvider) {
        // The double cast only retypes the factory reference; no check happens here, so a wrong
        // provider type fails later inside get().
        this.accountProvider = (a_2<ServiceProvider>) (a_2) accountProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
        this.applicationProvider = applicationProvider;
        this.reachabilityProvider = reachabilityProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public final Object get() {
        // Argument order must match the AccountsViewModel constructor; reordering providers here
        // silently swaps same-typed dependencies.
        return new AccountsViewModel(this.accountProvider.get(), this.settingsProvider.get(), this.configProvider.get(), this.applicationProvider.get(), this.reachabilityProvider.get(), this.analyticsProvider.get());
    }
}
