/*
 * Builds an AccountsViewModel on each get() call from six injected providers, as a Dagger factory.
 * The constructor only stores the providers. Nothing is resolved until get() runs, and then each
 * provider is asked once, in a fixed order.
 */
package accounts.menu.observers;

import com.evsanor.pressreader.android.accounts.settings.fragment.menu.AccountsViewModel;
import com.evsanor.pressreader.android.core.ServiceManager;

import component.AppComponent;

import app.config.AppSettings;

import javax.inject.Provider;

import dagger.internal.Factory;

import provider.ServiceProvider;
import app.providers4.ServiceProviderFactory;

import app.account.ServiceStatusTracker;

import support.ServiceReachability;

import app.browse.CompositeAnalyticsTracker;

public final class AccountMenuFactory implements Factory {
    public final Provider<ServiceProvider> accountProvider;
    public final Provider<AppSettings> settingsProvider;
    public final Provider<ServiceManager> configProvider;
    public final Provider<ServiceStatusTracker> applicationProvider;
    public final Provider<ServiceReachability> reachabilityProvider;
    public final Provider<CompositeAnalyticsTracker> analyticsProvider;

    public AccountMenuFactory(ServiceProviderFactory accountProvider, Provider settingsProvider, Provider configProvider,
            AppComponent.ComponentImpl.ComponentProvider applicationProvider, Factory reachabilityProvider,
            Provider analyticsProvider) {
        // The service-provider factory is widened to a raw Provider and then narrowed, an
        // unchecked cast that relies on it yielding ServiceProvider instances.
        this.accountProvider = (Provider<ServiceProvider>) (Provider) accountProvider;
        this.settingsProvider = settingsProvider;
        this.configProvider = configProvider;
        this.applicationProvider = applicationProvider;
        this.reachabilityProvider = reachabilityProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public final Object get() {
        // The argument order must match the AccountsViewModel constructor; each call passes
        // whatever the six providers return at that moment.
        return new AccountsViewModel(this.accountProvider.get(), this.settingsProvider.get(), this.configProvider.get(), this.applicationProvider.get(), this.reachabilityProvider.get(), this.analyticsProvider.get());
    }
}
