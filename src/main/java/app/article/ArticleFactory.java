/*
 * Dagger factory that wires a config, a settings object and an analytics tracker into an
 * AutoTranslationRepository; the graph calls get() whenever a repository is needed.
 */
package app.article;

import app.browse.CompositeAnalyticsTracker;
import app.config.AppConfig;
import app.config.AppSettings;
import javax.inject.Provider;
import dagger.internal.Factory;

/**
 * Provider that builds a new AutoTranslationRepository on each get() call from the three injected providers.
 * Nothing is cached here.
 */
public final class ArticleFactory implements Factory {
    public final Provider<AppConfig> sessionProvider;
    public final Provider<AppSettings> repositoryProvider;
    public final Provider<CompositeAnalyticsTracker> navigatorProvider;

    public ArticleFactory(Provider<AppConfig> sessionProvider, Provider<AppSettings> repositoryProvider, Factory navigatorProvider) {
        this.sessionProvider = sessionProvider;
        this.repositoryProvider = repositoryProvider;
        this.navigatorProvider = navigatorProvider;
    }

    /**
     * Resolves the three providers in constructor-argument order (config, settings, tracker);
     * whether any of them returns a shared instance depends on that provider's own scope, not on
     * this class.
     */
    @Override
    public final Object get() {
        AppConfig appConfig = this.sessionProvider.get();
        AppSettings appSettings = this.repositoryProvider.get();
        CompositeAnalyticsTracker compositeAnalyticsTracker = this.navigatorProvider.get();
        return new AutoTranslationRepository(appConfig, appSettings, compositeAnalyticsTracker);
    }
}
