package app.publications.hub;

import app.catalog.load.PublicationsSearchViewModel;
import app.catalog4.CatalogRepository;
import app.config.AppConfig;
import app.downloads.StringResolver;
import app.featured.FeaturedContentRepository;
import dalravan.HotSpotConfigSource;

/**
 * Creates a new PublicationsHubViewModel per get(); six dependencies are taken from their
 * providers in constructor order, and the search view model comes from a provider so its lifetime
 * is set by that provider, not by this factory.
 */
public final class ShelfFactory implements lw.f_2 {
    public final cy.a_2<CatalogRepository> catalogRepositoryProvider;
    public final cy.a_2<StringResolver> stringResolverProvider;
    public final cy.a_2<HotSpotConfigSource> hotSpotConfigSourceProvider;
    public final cy.a_2<PublicationsSearchViewModel> publicationsSearchViewModelProvider;
    public final cy.a_2<FeaturedContentRepository> featuredContentRepositoryProvider;
    public final cy.a_2<AppConfig> appConfigProvider;

    public ShelfFactory(cy.a_2<CatalogRepository> catalogRepositoryProvider, cy.a_2<StringResolver> stringResolverProvider, cy.a_2<HotSpotConfigSource> hotSpotConfigSourceProvider, cy.a_2<PublicationsSearchViewModel> publicationsSearchViewModelProvider, cy.a_2<FeaturedContentRepository> featuredContentRepositoryProvider, cy.a_2<AppConfig> appConfigProvider) {
        this.catalogRepositoryProvider = catalogRepositoryProvider;
        this.stringResolverProvider = stringResolverProvider;
        this.hotSpotConfigSourceProvider = hotSpotConfigSourceProvider;
        this.publicationsSearchViewModelProvider = publicationsSearchViewModelProvider;
        this.featuredContentRepositoryProvider = featuredContentRepositoryProvider;
        this.appConfigProvider = appConfigProvider;
    }

    @Override
    public final Object get() {
        return new PublicationsHubViewModel(this.catalogRepositoryProvider.get(), this.stringResolverProvider.get(), this.hotSpotConfigSourceProvider.get(), this.publicationsSearchViewModelProvider.get(), this.featuredContentRepositoryProvider.get(), this.appConfigProvider.get());
    }
}
