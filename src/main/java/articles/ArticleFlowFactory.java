/*
 * Builds an ArticleViewModel on demand for Dagger: the constructor stores five providers, and each
 * call to get takes one value from every provider and passes them to a new view model. Nothing is
 * cached here, so each get yields a separate view model. Whether the five dependencies are shared
 * or fresh depends on the providers passed in.
 */
package articles;

import app.ads.views.AdvertisementFramework;
import app.article.AutoTranslationRepository;
import app.browse.CompositeAnalyticsTracker;
import app.config.AppConfig;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.flow.articles.ArticleViewModel;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Creates ArticleViewModel.
 */
public final class ArticleFlowFactory
        implements Factory {
    public final Provider<AppConfig> appConfigProvider;
    public final Provider<ServiceManager> serviceManagerProvider;
    public final Provider<CompositeAnalyticsTracker> analyticsTrackerProvider;
    public final Provider<AdvertisementFramework> advertisementFrameworkProvider;
    public final Provider<AutoTranslationRepository> translationRepositoryProvider;

    public ArticleFlowFactory(
            Provider<AppConfig> appConfig,
            Provider<ServiceManager> serviceManager,
            Provider<CompositeAnalyticsTracker> analyticsTracker,
            Provider<AdvertisementFramework> advertisementFramework,
            Provider<AutoTranslationRepository> translationRepository
    ) {
        this.appConfigProvider = appConfig;
        this.serviceManagerProvider = serviceManager;
        this.analyticsTrackerProvider = analyticsTracker;
        this.advertisementFrameworkProvider = advertisementFramework;
        this.translationRepositoryProvider = translationRepository;
    }

    @Override
    public final Object get() {
        // The order of arguments must match the ArticleViewModel constructor: config, service
        // manager, analytics tracker, ads framework, translation repository. The providers are
        // called in that same order.
        return new ArticleViewModel(
                appConfigProvider.get(),
                serviceManagerProvider.get(),
                analyticsTrackerProvider.get(),
                advertisementFrameworkProvider.get(),
                translationRepositoryProvider.get()
        );
    }
}
