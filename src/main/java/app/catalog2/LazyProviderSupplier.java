/*
 * Dagger factory that, on each get(), takes the current AppConfig from its provider and builds a
 * new ServiceHealthCheck around it, so every call returns a fresh instance.
 */
package app.catalog2;

import app.config.AppConfig;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LazyProviderSupplier implements Factory<ServiceHealthCheck> {
    public final Provider<AppConfig> provider;

    public LazyProviderSupplier(Provider<AppConfig> provider) {
        this.provider = provider;
    }

    @Override
    public ServiceHealthCheck get() {
        AppConfig appConfig = provider.get();
        return new ServiceHealthCheck(appConfig);
    }
}
