package app.di5

import app.catalog.load.PublicationSearchViewModel
import app.catalog.load.PublicationsSearchViewModel
import app.catalog.load.PublicationsSearchViewModel2
import app.featured.FeaturedContentRepository
import cy.a_2
import lw.f_2

class PublicationsSearchProvider(private val module: RepositoryModule,
                                 private val publicationsOnlineSearchRepositoryProvider: a_2<PublicationSearchViewModel>,
                                 private val featuredContentRepositoryProvider: a_2<FeaturedContentRepository>): f_2<PublicationsSearchViewModel2> {
    /**
     * Pairs the online search repository with a second view model that has both flags false,
     * differing from FeaturedRepositoryProvider, which uses 14.
     */
    override fun get(): PublicationsSearchViewModel2 {
        val publicationsOnlineSearchRepository = publicationsOnlineSearchRepositoryProvider.get()
        val featuredContentRepository = featuredContentRepositoryProvider.get()
        return PublicationsSearchViewModel2(publicationsOnlineSearchRepository,
                PublicationsSearchViewModel(false, false, featuredContentRepository, 31))
    }
}
