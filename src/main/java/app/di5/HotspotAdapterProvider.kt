package app.di5

import app.hotspot.HotspotManager
import app.settings2.HotspotSettings
import javax.inject.Provider
import dagger.internal.Factory
class HotspotAdapterProvider(private val module: ProvidersModule,
                             private val hotspotControllerProvider: Provider<HotspotManager>): Factory<HotspotSettings> {
    /**
     * Wraps the provided hotspot manager in a new HotspotSettings on each call.
     */
    override fun get(): HotspotSettings {
        val hotspotController = hotspotControllerProvider.get()
        return HotspotSettings(hotspotController)
    }
}
