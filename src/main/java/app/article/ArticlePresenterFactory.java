package app.article;

import app.config.AppConfig;
import app.downloads.ServiceReachability;
import app.hotspot.HotspotManager;
import cy.a_2;
import lw.f_2;

/**
 * Builds a TranslationStateTracker, passing its dependencies in constructor order.
 */
public final class ArticlePresenterFactory implements f_2 {
    public final a_2<AppConfig> sessionProvider;
    public final a_2<EventTracker> presenterProvider2;
    public final a_2<ServiceReachability> taskProvider;
    public final a_2<HotspotManager> clientProvider;

    /**
     * The constructor takes its parameters in a different order from the way get() uses them. Keep
     * the names matched when adding providers.
     */
    public ArticlePresenterFactory(a_2<ServiceReachability> provider, a_2<HotspotManager> provider2, a_2<AppConfig> provider3, a_2<EventTracker> provider4) {
        this.taskProvider = provider;
        this.clientProvider = provider2;
        this.sessionProvider = provider3;
        this.presenterProvider2 = provider4;
    }

    @Override
    public final Object get() {
        ServiceReachability serviceReachability = this.taskProvider.get();
        HotspotManager hotspotManager = this.clientProvider.get();
        AppConfig appConfig = this.sessionProvider.get();
        EventTracker eventTracker = this.presenterProvider2.get();
        // The argument order must match the TranslationStateTracker constructor.
        return new TranslationStateTracker(serviceReachability, hotspotManager, appConfig, eventTracker);
    }
}
