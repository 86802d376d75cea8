/*
 * Dependency-injection factory that constructs a new ServiceManager on each get from five
 * providers: context, thumbnail renderer, device identifier, app config and subscription cache.
 */
package app.downloads;

import android.content.Context;

import app.cache.SubscriptionCache;
import app.config.AppConfig;
import app.config.DeviceIdentifier;
import dagger.internal.Factory;
import javax.inject.Provider;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class CoreServiceFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final Provider<ThumbnailRenderer> rendererProvider;
    public final Provider<DeviceIdentifier> deviceIdentifierProvider;
    public final Provider<AppConfig> configProvider;
    public final Provider<SubscriptionCache> subscriptionCacheProvider;

    /**
     * Parameters are stored in the order the ServiceManager constructor takes them; the last is
     * declared as a Factory and kept as the subscription cache provider.
     */
    public CoreServiceFactory(Provider contextProvider, Provider rendererProvider, Provider deviceIdentifierProvider, Provider configProvider, Factory subscriptionCacheProvider) {
        this.contextProvider = contextProvider;
        this.rendererProvider = rendererProvider;
        this.deviceIdentifierProvider = deviceIdentifierProvider;
        this.configProvider = configProvider;
        this.subscriptionCacheProvider = subscriptionCacheProvider;
    }

    @Override
    public final Object get() {
        // Each provider is queried at call time, so every ServiceManager gets whatever instances
        // the providers hand out at that moment.
        return new ServiceManager(this.contextProvider.get(), this.rendererProvider.get(), this.deviceIdentifierProvider.get(), this.configProvider.get(), this.subscriptionCacheProvider.get());
    }
}
