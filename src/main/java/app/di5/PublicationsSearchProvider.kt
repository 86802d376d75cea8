package app.di5

import app.catalog.load.PublicationSearchViewModel
import app.catalog.load.PublicationsSearchViewModel
import app.catalog.load.PublicationsSearchViewModel2
import app.featured.FeaturedContentRepository
import javax.inject.Provider
import dagger.internal.Factory
class PublicationsSearchProvider(private val module: RepositoryModule,
                                 private val publicationsOnlineSearchRepositoryProvider: Provider<PublicationSearchViewModel>,
                                 private val featuredContentRepositoryProvider: Provider<FeaturedContentRepository>): Factory<PublicationsSearchViewModel2> {
    /**
     * Pairs the online search repository with a second view model that keeps every flag at its default,
     * differing from FeaturedRepositoryProvider.
     */
    override fun get(): PublicationsSearchViewModel2 {
        val publicationsOnlineSearchRepository = publicationsOnlineSearchRepositoryProvider.get()
        val featuredContentRepository = featuredContentRepositoryProvider.get()
        return PublicationsSearchViewModel2(publicationsOnlineSearchRepository,
                PublicationsSearchViewModel(featuredContentRepository = featuredContentRepository))
    }
}
