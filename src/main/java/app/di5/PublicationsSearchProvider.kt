/*
 * Builds a SearchRepository on each get from two parts: the injected online-search
 * PublicationSearchViewModel and a PublicationsSearchViewModel constructed here around the
 * injected featured content repository.
 */
package app.di5

import app.catalog.load.PublicationSearchViewModel
import app.catalog.load.PublicationsSearchViewModel
import app.catalog.load.SearchRepository
import app.featured.FeaturedContentRepository
import javax.inject.Provider
import dagger.internal.Factory
class PublicationsSearchProvider(private val module: RepositoryModule,
                                 private val publicationsOnlineSearchRepositoryProvider: Provider<PublicationSearchViewModel>,
                                 private val featuredContentRepositoryProvider: Provider<FeaturedContentRepository>): Factory<SearchRepository> {
    /**
     * Pairs the online search repository with a second view model that keeps every flag at its default,
     * differing from FeaturedRepositoryProvider.
     */
    override fun get(): SearchRepository {
        val publicationsOnlineSearchRepository = publicationsOnlineSearchRepositoryProvider.get()
        val featuredContentRepository = featuredContentRepositoryProvider.get()
        // Because the second view model is constructed inline, each SearchRepository gets its own
        // instance, not one obtained through another provider.
        return SearchRepository(publicationsOnlineSearchRepository,
                PublicationsSearchViewModel(featuredContentRepository = featuredContentRepository))
    }
}
