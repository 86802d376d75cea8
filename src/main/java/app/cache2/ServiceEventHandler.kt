/*
 * Hotspot status callback that ignores both the status item and the flag it receives; every call,
 * whatever the status, ends in ConfigLoader.reloadIfNeeded.
 */
package app.cache2

import android.util.Pair
import app.geo2.StatusItem
import app.hotspot.HotspotManager
import articles2.ConfigLoader

/**
 * Loads the config again when the hotspot status changes, since entering or leaving a hotspot can
 * change the current service.
 */
class ServiceEventHandler : HotspotManager.StatusCallback {
    override fun accept(status: Pair<StatusItem, Boolean>) {
        ConfigLoader.reloadIfNeeded()
    }
}
