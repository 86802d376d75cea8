/*
 * Dagger factory that builds a TranslationStateTracker from reachability monitoring, hotspot
 * management, app config and an AutoTranslationRepository, resolving each dependency from its
 * provider on every get() call with no caching.
 */
package app.article;

import app.config.AppConfig;
import app.downloads.ServiceReachability;
import app.hotspot.HotspotManager;
import javax.inject.Provider;
import dagger.internal.Factory;

public final class ArticlePresenterFactory implements Factory {
    public final Provider<AppConfig> sessionProvider;
    public final Provider<AutoTranslationRepository> presenterProvider2;
    public final Provider<ServiceReachability> taskProvider;
    public final Provider<HotspotManager> clientProvider;

    /**
     * Parameter order differs from field declaration order; it follows the order in which get()
     * passes dependencies to the TranslationStateTracker constructor.
     */
    public ArticlePresenterFactory(Provider<ServiceReachability> provider, Provider<HotspotManager> provider2, Provider<AppConfig> provider3, Provider<AutoTranslationRepository> provider4) {
        this.taskProvider = provider;
        this.clientProvider = provider2;
        this.sessionProvider = provider3;
        this.presenterProvider2 = provider4;
    }

    /**
     * Each call yields a separate tracker instance.
     */
    @Override
    public final Object get() {
        ServiceReachability serviceReachability = this.taskProvider.get();
        HotspotManager hotspotManager = this.clientProvider.get();
        AppConfig appConfig = this.sessionProvider.get();
        AutoTranslationRepository eventTracker = this.presenterProvider2.get();
        return new TranslationStateTracker(serviceReachability, hotspotManager, appConfig, eventTracker);
    }
}
