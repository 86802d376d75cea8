/*
 * Assembles a new DefaultFeaturedContentRepository on every get, resolving the remote data source,
 * AppConfig and HotspotManager providers in that order and passing them to the constructor in the
 * same order.
 */
package app.di5

import app.config.AppConfig
import app.featured.DefaultFeaturedContentRepository
import app.featured.source.FeaturedContentRemoteDataSource
import app.hotspot.HotspotManager
import javax.inject.Provider
import dagger.internal.Factory
class FeaturedContentProvider(private val module: ProvidersModule,
                              private val featuredContentRemoteDataSourceProvider: Provider<FeaturedContentRemoteDataSource>,
                              private val appConfigProvider: Provider<AppConfig>,
                              private val hotspotControllerProvider: Provider<HotspotManager>): Factory<DefaultFeaturedContentRepository> {
    override fun get(): DefaultFeaturedContentRepository {
        val featuredContentRemoteDataSource = featuredContentRemoteDataSourceProvider.get()
        val appConfig = appConfigProvider.get()
        val hotspotController = hotspotControllerProvider.get()
        // The fourth constructor argument is whatever cx.a_2() returns when this call runs, so it
        // is evaluated again on each get rather than injected.
        return DefaultFeaturedContentRepository(featuredContentRemoteDataSource,
                appConfig,
                hotspotController,
                cx.a_2())
    }
}
