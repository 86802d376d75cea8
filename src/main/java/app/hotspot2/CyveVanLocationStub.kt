/*
 * Handles location-button binder transactions: it requests fine location permission from the
 * fragment's activity, then moves the camera to the last stored location. The transaction carries
 * no arguments, so nothing is read from the parcel before the reply.
 */
package app.hotspot2

import android.os.Parcel
import app.binder.BinderStub
import app.cyvevan.LocationButtonHandler
import app.maplisteners.LocationButtonListenerWrapper
import app.permissions.PermissionRequester

abstract class CyveVanLocationStub(descriptor: String) : BinderStub(descriptor) {

    final override fun dispatchTransaction(code: Int, data: Parcel, reply: Parcel): Boolean {
        return when (code) {
            // Location button: ask for the permission and move to the last known location
            1 -> {
                val fragment = ((this as LocationButtonListenerWrapper).listener as LocationButtonHandler).fragment
                val activity = fragment.activity
                if (activity != null) {
                    PermissionRequester.request(activity, "android.permission.ACCESS_FINE_LOCATION")
                }
                // The camera move happens right after the request call, using the location stored
                // by CyveVanLocationUpdateStub; with no stored location or no controller, the
                // camera stays put.
                val location = fragment.mapController?.lastLocation
                if (location != null) {
                    fragment.moveCameraTo(location)
                }
                reply.writeNoException()
                true
            }
            else -> false
        }
    }
}
