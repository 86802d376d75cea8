/*
 * Builds a new DefaultFeaturedContentRepository on each get() call. It resolves the remote data
 * source, the app config and the hotspot manager from their providers and adds a fresh
 * DisposableContainer.
 */
package app.di3

import app.config.AppConfig
import disposables.DisposableContainer
import featured.FeaturedContentRemoteDataSource
import featured.RemoteDataSourceFactory
import app.featured.DefaultFeaturedContentRepository
import app.hotspot.HotspotManager
import dagger.internal.Factory
import javax.inject.Provider
class FeaturedContentProvider(
    val module: FeaturedModule,
    remoteSource: RemoteDataSourceFactory,
    val config: Provider<AppConfig>,
    hotspotController: DaggerAppComponent.AppComponentImpl.HotspotControllerProvider
) : Factory<Any> {
    /**
     * The incoming factory is cast to a provider of FeaturedContentRemoteDataSource, and the type
     * argument is not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    val remoteSource: Provider<FeaturedContentRemoteDataSource> =
        remoteSource as Provider<FeaturedContentRemoteDataSource>
    val hotspotController: Provider<HotspotManager> = hotspotController

    /**
     * The providers are read again on every call, so two calls do not share a repository instance.
     */
    override fun get(): Any {
        return DefaultFeaturedContentRepository(
            remoteSource.get(),
            config.get(),
            hotspotController.get(),
            DisposableContainer()
        )
    }

}
