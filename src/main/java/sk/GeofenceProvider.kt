/*
 * Contract only: callers can ask whether the feature, location service and permission are
 * available before they start tracking with a HotspotManager callback, and stop when done.
 */
package sk

import app.hotspot.HotspotManager
import com.evsanor.pressreader.android.core.hotzone.model.HotspotLocation

/** Location side of the hotspot feature: proximity to the sponsor zones the server lists. */
interface GeofenceProvider {
    /** Checks the last known location against these hotspots. */
    fun checkHotspots(locations: ArrayList<HotspotLocation>)

    fun isEnabled(): Boolean

    fun isLocationServiceEnabled(): Boolean

    /**
     * Tests one hotspot on its own, apart from the list checked by checkHotspots.
     */
    fun isNearHotspot(hotspot: HotspotLocation): Boolean

    fun hasPermission(): Boolean

    fun requestProximityCheck(hotspot: String, latitude: Double, longitude: Double, radius: Long)

    /** Starts tracking; hotspots entered are reported to [callback]. */
    fun start(callback: HotspotManager, force: Boolean)

    fun stop()
}
