/*
 * Handles proximity alert broadcasts for hotspots. An entering event posts a runnable to the main
 * handler with a ten-second delay. That runnable asks the geofence manager for a proximity check
 * using the id, coordinates and radius from the intent. A leaving event clears the current hotspot
 * at once. The app root is created from the context if it is missing, since both paths read its
 * widgets.
 */
package com.evsanor.pressreader.android.hotspots.geofence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import app.di5.AppRoot
import app.logging.Logger2 as Logger
import app.downloads.MainThreadHandler

class ProximityAlertBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val entering = intent.getBooleanExtra("entering", false)
        val id = intent.getStringExtra("_id")
        val lng = intent.getDoubleExtra("_lng", 0.0)
        val lat = intent.getDoubleExtra("_lat", 0.0)
        // Missing extras fall back to false, null, 0.0 and 0, so an intent without them is treated
        // as a leaving event.
        val rad = intent.getLongExtra("_rad", 0.toLong())

        val msg = "ProximityAlertBroadcastReceiver  onReceive entering=" + entering + " to " + id
        Logger.setTag("HOTZONECONTOLER")
        Logger.log(msg)
        if (AppRoot.getInstance() == null) AppRoot.getOrCreate(context)
        if (entering) {
            MainThreadHandler.initMainHandler()
            val mainHandler: Handler = MainThreadHandler.mainHandler
            mainHandler.postDelayed(
                DelayedAlertRunnable(
                    id,
                    lat,
                    lng,
                    rad
                ), 10 * 1000
            )
        } else {
            val hotspotManager = AppRoot.getInstance().widgets
            hotspotManager.clearCurrentHotspot()
            hotspotManager.handleHotspot(null, false)
        }
    }

    class DelayedAlertRunnable(
        private val id: String?,
        private val lat: Double,
        private val lng: Double,
        private val radius: Long
    ) : Runnable {
        override fun run() {
            val hotspotManager = AppRoot.getInstance().widgets
            var added = false
            // If the id is null or there is no geofence manager, no check is requested.
            if (id != null) {
                val geofenceManager = hotspotManager.geofenceManager
                if (geofenceManager != null) {
                    added = true
                    geofenceManager.requestProximityCheck(id, lat, lng, radius)
                }
            }
            // In that case the hotspot is handled as null with false, the same call the leaving
            // path makes.
            if (!added) {
                hotspotManager.handleHotspot(null, false)
            }
        }
    }
}
