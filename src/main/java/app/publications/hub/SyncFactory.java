/*
 * Dagger factory that builds a new SearchViewModel on each get() from four injected providers,
 * with no caching between calls.
 */
package app.publications.hub;

import app.catalog.load.SearchRepository;
import app.catalog4.CatalogRepository;
import app.config.AppConfig;
import app.downloads.StringResolver;

public final class SyncFactory implements dagger.internal.Factory {
    /**
     * Named for an interactor but typed as a SearchRepository provider; its value is the first
     * SearchViewModel argument.
     */
    public final javax.inject.Provider<SearchRepository> searchInteractorProvider;
    public final javax.inject.Provider<CatalogRepository> catalogRepositoryProvider;
    public final javax.inject.Provider<AppConfig> appConfigProvider;
    public final javax.inject.Provider<StringResolver> stringResolverProvider;

    public SyncFactory(javax.inject.Provider<SearchRepository> searchInteractorProvider, javax.inject.Provider<CatalogRepository> catalogRepositoryProvider, javax.inject.Provider<AppConfig> appConfigProvider, javax.inject.Provider<StringResolver> stringResolverProvider) {
        this.searchInteractorProvider = searchInteractorProvider;
        this.catalogRepositoryProvider = catalogRepositoryProvider;
        this.appConfigProvider = appConfigProvider;
        this.stringResolverProvider = stringResolverProvider;
    }

    @Override
    public final Object get() {
        // Providers are called left to right in field order; a throwing provider prevents
        // construction and stops the calls after it.
        return new SearchViewModel(this.searchInteractorProvider.get(), this.catalogRepositoryProvider.get(), this.appConfigProvider.get(), this.stringResolverProvider.get());
    }
}
