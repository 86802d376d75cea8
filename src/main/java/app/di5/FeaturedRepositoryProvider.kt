/*
 * Produces a new PublicationsSearchViewModel on each get, wrapping the injected featured content
 * repository with showRegions always set to true.
 */
package app.di5

import app.catalog.load.PublicationsSearchViewModel
import app.featured.FeaturedContentRepository
import javax.inject.Provider
import dagger.internal.Factory
class FeaturedRepositoryProvider (private val module: RepositoryModule,
                                  private val featuredContentRepositoryProvider: Provider<FeaturedContentRepository>
): Factory<PublicationsSearchViewModel> {
    override fun get(): PublicationsSearchViewModel {
        val featuredContentRepository = featuredContentRepositoryProvider.get()
        // Configuration comes from the AppRoot singleton, not from an injected provider;
        // isFeaturedDisabled true gives includeFeatured false, and false gives true.
        val appConfiguration = AppRoot.getInstance().appConfiguration
        return PublicationsSearchViewModel(showRegions = true, includeFeatured = !appConfiguration.catalogSettings.isFeaturedDisabled,
                featuredContentRepository = featuredContentRepository)
    }
}
