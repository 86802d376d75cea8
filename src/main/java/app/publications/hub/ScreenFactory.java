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
import app.settings2.SettingsRepository;
import app.trial.TrialServices;
import banners.BannerRegistry;
import dalravan.HotSpotConfigSource;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver;
import permissions.PermissionHelperWrapper;
import puzzle.repository.PuzzleRepository;

/**
 * Builds a new HubViewModel per get(); the nineteen providers are stored as passed and resolved
 * only when a view model is requested.
 */
public final class ScreenFactory implements lw.f_2 {
    public final cy.a_2<AppConfig> appConfigProvider;
    public final cy.a_2<AppSettings> appSettingsProvider;
    public final cy.a_2<BannerRegistry> bannerRegistryProvider;
    public final cy.a_2<CaptionedCardManager> captionedCardManagerProvider;
    public final cy.a_2<CatalogRepository> catalogRepositoryProvider;
    public final cy.a_2<DeepLinkResolver> deepLinkResolverProvider;
    public final cy.a_2<FeaturedContentRepository> featuredContentRepositoryProvider;
    public final cy.a_2<HotSpotConfigSource> hotSpotConfigSourceProvider;
    public final cy.a_2<HotspotManager> hotspotManagerProvider;
    public final cy.a_2<NewspaperProvider> newspaperProviderProvider;
    public final cy.a_2<NotificationPermissionPrompt> notificationPromptProvider;
    public final cy.a_2<PermissionHelperWrapper> permissionHelperProvider;
    public final cy.a_2<PuzzleRepository> puzzleRepositoryProvider;
    public final cy.a_2<CompositeAnalyticsTracker> analyticsTrackerProvider;
    public final cy.a_2<ServiceManager> serviceManagerProvider;
    public final cy.a_2<ServiceReachability> serviceReachabilityProvider;
    public final cy.a_2<SettingsRepository> settingsRepositoryProvider;
    public final cy.a_2<StringResolver> stringResolverProvider;
    public final cy.a_2<TrialServices> trialServicesProvider;

    /**
     * The parameter order here differs from the field declaration order, so callers must follow
     * this signature rather than the field list.
     */
    public ScreenFactory(cy.a_2<AppConfig> appConfigProvider, cy.a_2<CatalogRepository> catalogRepositoryProvider, cy.a_2<StringResolver> stringResolverProvider, cy.a_2<PermissionHelperWrapper> permissionHelperProvider, cy.a_2<CaptionedCardManager> captionedCardManagerProvider, cy.a_2<DeepLinkResolver> deepLinkResolverProvider, cy.a_2<NotificationPermissionPrompt> notificationPromptProvider, cy.a_2<TrialServices> trialServicesProvider, cy.a_2<SettingsRepository> settingsRepositoryProvider, cy.a_2<HotSpotConfigSource> hotSpotConfigSourceProvider, cy.a_2<AppSettings> appSettingsProvider, cy.a_2<FeaturedContentRepository> featuredContentRepositoryProvider, cy.a_2<PuzzleRepository> puzzleRepositoryProvider, cy.a_2<ServiceManager> serviceManagerProvider, cy.a_2<ServiceReachability> serviceReachabilityProvider, cy.a_2<HotspotManager> hotspotManagerProvider, cy.a_2<CompositeAnalyticsTracker> analyticsTrackerProvider, cy.a_2<NewspaperProvider> newspaperProviderProvider, cy.a_2<BannerRegistry> bannerRegistryProvider) {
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
        // Arguments follow the constructor parameter order, not the field order; each provider's
        // get() runs once per view model created, so any cost in a provider repeats per instance.
        return new HubViewModel(this.appConfigProvider.get(), this.catalogRepositoryProvider.get(), this.stringResolverProvider.get(), this.permissionHelperProvider.get(), this.captionedCardManagerProvider.get(), this.deepLinkResolverProvider.get(), this.notificationPromptProvider.get(), this.trialServicesProvider.get(), this.settingsRepositoryProvider.get(), this.hotSpotConfigSourceProvider.get(), this.appSettingsProvider.get(), this.featuredContentRepositoryProvider.get(), this.puzzleRepositoryProvider.get(), this.serviceManagerProvider.get(), this.serviceReachabilityProvider.get(), this.hotspotManagerProvider.get(), this.analyticsTrackerProvider.get(), this.newspaperProviderProvider.get(), this.bannerRegistryProvider.get());
    }
}
