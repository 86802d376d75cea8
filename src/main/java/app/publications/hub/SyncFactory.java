package app.publications.hub;

import app.catalog.load.PublicationsSearchInteractor;
import app.catalog4.CatalogRepository;
import app.config.AppConfig;
import app.downloads.StringResolver;

/**
 * Produces a new SearchViewModel per get(); the search interactor, catalog repository, config and
 * string resolver are read from their providers at that moment, in constructor order.
 */
public final class SyncFactory implements lw.f_2 {
    public final cy.a_2<PublicationsSearchInteractor> searchInteractorProvider;
    public final cy.a_2<CatalogRepository> catalogRepositoryProvider;
    public final cy.a_2<AppConfig> appConfigProvider;
    public final cy.a_2<StringResolver> stringResolverProvider;

    public SyncFactory(cy.a_2<PublicationsSearchInteractor> searchInteractorProvider, cy.a_2<CatalogRepository> catalogRepositoryProvider, cy.a_2<AppConfig> appConfigProvider, cy.a_2<StringResolver> stringResolverProvider) {
        this.searchInteractorProvider = searchInteractorProvider;
        this.catalogRepositoryProvider = catalogRepositoryProvider;
        this.appConfigProvider = appConfigProvider;
        this.stringResolverProvider = stringResolverProvider;
    }

    @Override
    public final Object get() {
        return new SearchViewModel(this.searchInteractorProvider.get(), this.catalogRepositoryProvider.get(), this.appConfigProvider.get(), this.stringResolverProvider.get());
    }
}
