/*
 * Supplies AuthorizationViewModel instances to Dagger by pulling one value from each of six
 * providers and passing them to the view model's constructor. The providers are stored at
 * construction and resolved again inside each get(), and every get() call returns a new view
 * model. Whether the tracker, config, device identifier, service manager, registrar and providers
 * manager are shared between view models therefore depends on how those providers are scoped.
 */
package app.authorization;

import app.account.AuthProvidersManager;
import app.auth.ServiceRegistrar;
import app.browse.CompositeAnalyticsTracker;
import app.config.AppConfig;
import app.config.DeviceIdentifier;

import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationViewModel;
import com.evsanor.pressreader.android.core.ServiceManager;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class AuthorizationFactory implements Factory {
    public final Provider<CompositeAnalyticsTracker> ui;
    public final Provider<AppConfig> auth;
    public final Provider<DeviceIdentifier> catalog;
    public final Provider<ServiceManager> service;
    public final Provider<ServiceRegistrar> news;
    public final Provider<AuthProvidersManager> settings;

    public AuthorizationFactory(final Provider<CompositeAnalyticsTracker> ui, final Provider<AppConfig> auth,
                                final Provider<DeviceIdentifier> catalog, final Provider<ServiceManager> service,
                                final Provider<ServiceRegistrar> news, final Provider<AuthProvidersManager> settings) {
        this.ui = ui;
        this.auth = auth;
        this.catalog = catalog;
        this.service = service;
        this.news = news;
        this.settings = settings;
    }

    @Override
    public final Object get() {
        return new AuthorizationViewModel(this.ui.get(), this.auth.get(), this.catalog.get(),
                this.service.get(), this.news.get(), this.settings.get());
    }
}
