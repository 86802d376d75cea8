package app.article;

import app.browse.CompositeAnalyticsTracker;
import app.config.AppConfig;
import app.config.AppSettings;
import cy.a_2;
import lw.f_2;

/**
 * Provider that builds a new EventTracker on each get() call from the three injected providers.
 * Nothing is cached here.
 */
public final class ArticleFactory implements f_2 {
    public final a_2<AppConfig> sessionProvider;
    public final a_2<AppSettings> repositoryProvider;
    public final a_2<CompositeAnalyticsTracker> navigatorProvider;

    public ArticleFactory(a_2<AppConfig> sessionProvider, a_2<AppSettings> repositoryProvider, f_2 navigatorProvider) {
        this.sessionProvider = sessionProvider;
        this.repositoryProvider = repositoryProvider;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public final Object get() {
        // The three providers are resolved in a fixed order, and each call to get() resolves them
        // again.
        AppConfig appConfig = this.sessionProvider.get();
        AppSettings appSettings = this.repositoryProvider.get();
        CompositeAnalyticsTracker compositeAnalyticsTracker = this.navigatorProvider.get();
        return new EventTracker(appConfig, appSettings, compositeAnalyticsTracker);
    }
}
