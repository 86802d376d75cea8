/*
 * Dagger factory that assembles a HubViewModel from nineteen injected providers. The constructor
 * only stores the providers, and every get() pulls a value from each one and builds a new view
 * model. No provider is queried before get(), so dependencies resolve lazily and afresh on each
 * call.
 */
package app.publications.hub;

import app.browse.CompositeAnalyticsTracker;
import app.catalog.load.CaptionedCardManager;
import app.catalog4.CatalogRepository;
import app.config.AppConfig;
import app.config.AppSettings;
import app.db2.NewspaperProvider;
import app.downloads.ServiceReachability;
import app.downloads.StringResolver;
import app.featured.FeaturedContentRepository;
import app.hotspot.HotspotManager;
import app.notification.NotificationPermissionPrompt;
import app.settings2.SyncTracker;
import app.trial.TrialServices;
import banners.BannerRegistry;
import dalravan.HotSpotConfigSource;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver;
import permissions.PermissionHelperWrapper;
import puzzle.repository.PuzzleRepository;

/**
 * No caching happens here; a caller that wants one shared HubViewModel must wrap this factory, for
 * example with DoubleCheck.
 */
public final class ScreenFactory implements dagger.internal.Factory {
    /**
     * Field declaration order differs from constructor order and has no effect; only the
     * constructor's parameter order fixes how callers pass the providers.
     */
    public final javax.inject.Provider<AppConfig> appConfigProvider;
    public final javax.inject.Provider<AppSettings> appSettingsProvider;
    public final javax.inject.Provider<BannerRegistry> bannerRegistryProvider;
    public final javax.inject.Provider<CaptionedCardManager> captionedCardManagerProvider;
    public final javax.inject.Provider<CatalogRepository> catalogRepositoryProvider;
    public final javax.inject.Provider<DeepLinkResolver> deepLinkResolverProvider;
    public final javax.inject.Provider<FeaturedContentRepository> featuredContentRepositoryProvider;
    public final javax.inject.Provider<HotSpotConfigSource> hotSpotConfigSourceProvider;
    public final javax.inject.Provider<HotspotManager> hotspotManagerProvider;
    public final javax.inject.Provider<NewspaperProvider> newspaperProviderProvider;
    public final javax.inject.Provider<NotificationPermissionPrompt> notificationPromptProvider;
    public final javax.inject.Provider<PermissionHelperWrapper> permissionHelperProvider;
    public final javax.inject.Provider<PuzzleRepository> puzzleRepositoryProvider;
    public final javax.inject.Provider<CompositeAnalyticsTracker> analyticsTrackerProvider;
    public final javax.inject.Provider<ServiceManager> serviceManagerProvider;
    public final javax.inject.Provider<ServiceReachability> serviceReachabilityProvider;
    /**
     * Holds the SyncTracker provider despite its name; its value is the ninth argument to
     * HubViewModel.
     */
    public final javax.inject.Provider<SyncTracker> settingsRepositoryProvider;
    public final javax.inject.Provider<StringResolver> stringResolverProvider;
    public final javax.inject.Provider<TrialServices> trialServicesProvider;

    /**
     * Each of the nineteen parameters has a distinct Provider type argument, so swapped arguments
     * fail type checking unless raw Providers are passed.
     */
    public ScreenFactory(javax.inject.Provider<AppConfig> appConfigProvider, javax.inject.Provider<CatalogRepository> catalogRepositoryProvider, javax.inject.Provider<StringResolver> stringResolverProvider, javax.inject.Provider<PermissionHelperWrapper> permissionHelperProvider, javax.inject.Provider<CaptionedCardManager> captionedCardManagerProvider, javax.inject.Provider<DeepLinkResolver> deepLinkResolverProvider, javax.inject.Provider<NotificationPermissionPrompt> notificationPromptProvider, javax.inject.Provider<TrialServices> trialServicesProvider, javax.inject.Provider<SyncTracker> settingsRepositoryProvider, javax.inject.Provider<HotSpotConfigSource> hotSpotConfigSourceProvider, javax.inject.Provider<AppSettings> appSettingsProvider, javax.inject.Provider<FeaturedContentRepository> featuredContentRepositoryProvider, javax.inject.Provider<PuzzleRepository> puzzleRepositoryProvider, javax.inject.Provider<ServiceManager> serviceManagerProvider, javax.inject.Provider<ServiceReachability> serviceReachabilityProvider, javax.inject.Provider<HotspotManager> hotspotManagerProvider, javax.inject.Provider<CompositeAnalyticsTracker> analyticsTrackerProvider, javax.inject.Provider<NewspaperProvider> newspaperProviderProvider, javax.inject.Provider<BannerRegistry> bannerRegistryProvider) {
        this.appConfigProvider = appConfigProvider;
        this.catalogRepositoryProvider = catalogRepositoryProvider;
        this.stringResolverProvider = stringResolverProvider;
        this.permissionHelperProvider = permissionHelperProvider;
        this.captionedCardManagerProvider = captionedCardManagerProvider;
        this.deepLinkResolverProvider = deepLinkResolverProvider;
        this.notificationPromptProvider = notificationPromptProvider;
        this.trialServicesProvider = trialServicesProvider;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.hotSpotConfigSourceProvider = hotSpotConfigSourceProvider;
        this.appSettingsProvider = appSettingsProvider;
        this.featuredContentRepositoryProvider = featuredContentRepositoryProvider;
        this.puzzleRepositoryProvider = puzzleRepositoryProvider;
        this.serviceManagerProvider = serviceManagerProvider;
        this.serviceReachabilityProvider = serviceReachabilityProvider;
        this.hotspotManagerProvider = hotspotManagerProvider;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        this.newspaperProviderProvider = newspaperProviderProvider;
        this.bannerRegistryProvider = bannerRegistryProvider;
    }

    @Override
    public final Object get() {
        // Java evaluates the arguments left to right, so providers are called in constructor
        // order. If one throws, the providers after it are not called and no view model is built.
        // The nineteen values are passed in the same order as the constructor parameters.
        return new HubViewModel(this.appConfigProvider.get(), this.catalogRepositoryProvider.get(), this.stringResolverProvider.get(), this.permissionHelperProvider.get(), this.captionedCardManagerProvider.get(), this.deepLinkResolverProvider.get(), this.notificationPromptProvider.get(), this.trialServicesProvider.get(), this.settingsRepositoryProvider.get(), this.hotSpotConfigSourceProvider.get(), this.appSettingsProvider.get(), this.featuredContentRepositoryProvider.get(), this.puzzleRepositoryProvider.get(), this.serviceManagerProvider.get(), this.serviceReachabilityProvider.get(), this.hotspotManagerProvider.get(), this.analyticsTrackerProvider.get(), this.newspaperProviderProvider.get(), this.bannerRegistryProvider.get());
    }
}
