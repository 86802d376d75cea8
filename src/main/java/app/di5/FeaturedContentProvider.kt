package app.di5

import app.config.AppConfig
import app.featured.DefaultFeaturedContentRepository
import app.featured.source.FeaturedContentRemoteDataSource
import app.hotspot.HotspotManager
import cy.a_2
import lw.f_2

class FeaturedContentProvider(private val module: ProvidersModule,
                              private val featuredContentRemoteDataSourceProvider: a_2<FeaturedContentRemoteDataSource>,
                              private val appConfigProvider: a_2<AppConfig>,
                              private val hotspotControllerProvider: a_2<HotspotManager>): f_2<DefaultFeaturedContentRepository> {
    /**
     * Each call builds a new repository from freshly provided dependencies and a new cx.a_2
     * instance.
     */
    override fun get(): DefaultFeaturedContentRepository {
        val featuredContentRemoteDataSource = featuredContentRemoteDataSourceProvider.get()
        val appConfig = appConfigProvider.get()
        val hotspotController = hotspotControllerProvider.get()
        return DefaultFeaturedContentRepository(featuredContentRemoteDataSource,
                appConfig,
                hotspotController,
                cx.a_2())
    }
}
