/*
 * Connects HotzoneRepository to HotspotManager. Every method reads or changes the manager's state,
 * and updateHotzoneStatus also posts the chosen state to a REST endpoint.
 */
package app.settings2

import app.hotspot.HotspotManager
import app.calrilor.handlers.NewspaperUtils
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.RestRequest
import app.logging.Logger2

class HotzoneSettings(val hotzoneController: HotspotManager): HotzoneRepository{
	/**
	 * Blocks the calling thread until the POST returns. Only a null response triggers
	 * fetchHotspotStatus(false). Any exception is logged and swallowed. Either way, the result is
	 * the manager's current scan state, not the server's reply.
	 */
	override fun updateHotzoneStatus(toBoolean: Boolean): Boolean? {
		try {
			
			val requestData = JsonObject()
			requestData.addProperty("enabled", toBoolean)
			val request = RestRequest(NewspaperUtils.getService(), "SponsorshipManager/SetHotzoneStatus")
			request.body = requestData.toString()
			val observable = request.post()
			val response: Any? = observable.blockingGet()
			if (response == null) {
				hotzoneController.fetchHotspotStatus(false)
			}
		} catch (ex: Exception) {
			Logger2.instance.logException(ex)
		}
		return hotzoneController.isScanEnabled
	}
	
	override fun setHotzoneEnabled(toBoolean: Boolean) {
		hotzoneController.setOptOut(toBoolean, false)
	}
	
	override fun isHotzoneEnabled(): Boolean {
		return  hotzoneController.isScanEnabled
	}
	
	override fun canEnableHotzone(): Boolean {
		// True only when the user has not opted out and geofencing is enabled.
		return !hotzoneController.isOptedOut() && hotzoneController.isGeofenceEnabled()
	}
	
	override fun hasActiveHotzone(): Boolean {
		// True as soon as the manager holds a geofence manager.
		return hotzoneController.geofenceManager != null
	}

}
