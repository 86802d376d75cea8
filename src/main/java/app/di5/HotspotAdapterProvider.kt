package app.di5

import app.hotspot.HotspotManager
import app.settings2.HotzoneSettings
import javax.inject.Provider
import dagger.internal.Factory
class HotspotAdapterProvider(private val module: ProvidersModule,
                             private val hotspotControllerProvider: Provider<HotspotManager>): Factory<HotzoneSettings> {
    /**
     * Wraps the provided hotspot manager in a new HotzoneSettings on each call.
     */
    override fun get(): HotzoneSettings {
        val hotspotController = hotspotControllerProvider.get()
        return HotzoneSettings(hotspotController)
    }
}
