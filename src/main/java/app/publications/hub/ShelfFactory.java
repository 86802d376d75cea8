/*
 * Dagger factory that builds a new PublicationsHubViewModel on each get(), passing six values
 * taken from its injected providers.
 */
package app.publications.hub;

import app.catalog.load.PublicationsSearchViewModel;
import app.catalog4.CatalogRepository;
import app.config.AppConfig;
import app.downloads.StringResolver;
import app.featured.FeaturedContentRepository;
import dalravan.HotSpotConfigSource;

/**
 * Stores only providers, so each get() resolves every dependency again, and a new view model comes
 * back every time.
 */
public final class ShelfFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<CatalogRepository> catalogRepositoryProvider;
    public final javax.inject.Provider<StringResolver> stringResolverProvider;
    public final javax.inject.Provider<HotSpotConfigSource> hotSpotConfigSourceProvider;
    public final javax.inject.Provider<PublicationsSearchViewModel> publicationsSearchViewModelProvider;
    public final javax.inject.Provider<FeaturedContentRepository> featuredContentRepositoryProvider;
    public final javax.inject.Provider<AppConfig> appConfigProvider;

    /**
     * Parameter order matches the HubViewModel-style argument order used in get(); the six
     * Provider type arguments are distinct, so a typed swap will not compile.
     */
    public ShelfFactory(javax.inject.Provider<CatalogRepository> catalogRepositoryProvider, javax.inject.Provider<StringResolver> stringResolverProvider, javax.inject.Provider<HotSpotConfigSource> hotSpotConfigSourceProvider, javax.inject.Provider<PublicationsSearchViewModel> publicationsSearchViewModelProvider, javax.inject.Provider<FeaturedContentRepository> featuredContentRepositoryProvider, javax.inject.Provider<AppConfig> appConfigProvider) {
        this.catalogRepositoryProvider = catalogRepositoryProvider;
        this.stringResolverProvider = stringResolverProvider;
        this.hotSpotConfigSourceProvider = hotSpotConfigSourceProvider;
        this.publicationsSearchViewModelProvider = publicationsSearchViewModelProvider;
        this.featuredContentRepositoryProvider = featuredContentRepositoryProvider;
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public final Object get() {
        // Providers are read left to right, catalog repository first and AppConfig last; a failure
        // in one provider leaves the later ones uncalled and no view model built.
        return new PublicationsHubViewModel(this.catalogRepositoryProvider.get(), this.stringResolverProvider.get(), this.hotSpotConfigSourceProvider.get(), this.publicationsSearchViewModelProvider.get(), this.featuredContentRepositoryProvider.get(), this.appConfigProvider.get());
    }
}
