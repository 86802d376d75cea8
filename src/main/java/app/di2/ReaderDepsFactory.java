/*
 * Assembles an ArticleHandler from nine providers. The constructor only stores the providers,
 * taking the cache provider from CacheStoreFactory's shared instance rather than from its
 * arguments. Each get() call asks every provider for a value and builds a new handler from them.
 */
package app.di2;

import javax.inject.Provider;

import android.app.Application;

import app.config.AppConfig;
import app.providers3.ApplicationProvider;
import app.providers3.MapProvider;
import app.providers3.NetworkClientProvider;
import app.providers3.SessionManagerProvider;
import app.reader.CacheStore;
import app.reader.CacheStoreFactory;
import app.reader.NetworkClient;
import app.reader.ServiceConfig;
import app.reader.SessionManager;
import app.reader.StorageManager;
import app.reader.Tracker;

import java.util.Map;

public final class ReaderDepsFactory implements gf.d_2 {
    public final Provider<AppConfig> configProvider;
    public final Provider<Map<String, Provider<ServiceConfig>>> servicesProvider;
    public final Provider<StorageManager> storageProvider;
    public final Provider<CacheStore> cacheProvider;
    public final Provider<CacheStore> backupCacheProvider;
    public final Provider<NetworkClient> networkProvider;
    public final Provider<Application> applicationProvider;
    public final Provider<SessionManager> sessionProvider;
    public final Provider<Tracker> trackerProvider;

    /**
     * Only seven arguments come in; both cache fields are filled from the factory instance, not
     * from a parameter.
     */
    public ReaderDepsFactory(
            Provider configProvider,
            MapProvider servicesProvider,
            Provider storageProvider,
            NetworkClientProvider networkProvider,
            ApplicationProvider applicationProvider,
            SessionManagerProvider sessionProvider,
            gf.d_2 trackerProvider) {

        // Cache + backup cache both come from CacheStoreFactory (the static instance)
        Provider<CacheStore> cacheModule = (Provider) CacheStoreFactory.CacheStoreFactoryInstance.INSTANCE;

        this.configProvider = configProvider;
        this.servicesProvider = servicesProvider;
        this.storageProvider = storageProvider;
        this.cacheProvider = cacheModule;
        this.backupCacheProvider = cacheModule; // same singleton factory
        this.networkProvider = networkProvider;
        this.applicationProvider = applicationProvider;
        this.sessionProvider = sessionProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public Object get() {
        // Providers are queried in field order on every call, and the cache provider twice, so
        // whether cache and backupCache are the same object depends on that provider.
        AppConfig config = configProvider.get();
        // The map is passed on whole; its per-key providers are not resolved here.
        Map<String, Provider<ServiceConfig>> services = servicesProvider.get();
        StorageManager storage = storageProvider.get();
        CacheStore cache = cacheProvider.get();
        CacheStore backupCache = backupCacheProvider.get();
        NetworkClient network = networkProvider.get();
        Application application = applicationProvider.get();
        SessionManager session = sessionProvider.get();
        Tracker tracker = trackerProvider.get();

        // Arguments are passed by position, so this order must match ArticleHandler's constructor.
        return new ArticleHandler(
                config,
                services,
                storage,
                cache,
                backupCache,
                network,
                application,
                session,
                tracker
        );
    }
}
