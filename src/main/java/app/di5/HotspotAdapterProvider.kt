package app.di5

import app.hotspot.HotspotManager
import app.settings2.HotspotSettings
import cy.a_2
import lw.f_2

class HotspotAdapterProvider(private val module: ProvidersModule,
                             private val hotspotControllerProvider: a_2<HotspotManager>): f_2<HotspotSettings> {
    /**
     * Wraps the provided hotspot manager in a new HotspotSettings on each call.
     */
    override fun get(): HotspotSettings {
        val hotspotController = hotspotControllerProvider.get()
        return HotspotSettings(hotspotController)
    }
}
