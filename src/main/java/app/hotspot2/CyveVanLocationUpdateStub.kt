/*
 * Handles location-update binder transactions. It unwraps the incoming Location from a wrapped
 * binder object and centers the map on it when it is the first fix and centerOnFirstLocation is
 * set. It then stores the location as the controller's lastLocation, which the location button
 * handler reads.
 */
package app.hotspot2

import android.location.Location
import android.os.Parcel
import app.binder.BinderStub
import app.binder.ParcelUtils
import app.cyvevan.LocationChangeHandler
import app.maplisteners.LocationChangeListenerWrapper
import app.wrapper.ObjectUnwrapper
import app.wrapper.WrappedObject
import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment

abstract class CyveVanLocationUpdateStub(descriptor: String) : BinderStub(descriptor) {

    final override fun dispatchTransaction(code: Int, data: Parcel, reply: Parcel): Boolean {
        return when (code) {
            // Location change: center on the first fix, then remember the location
            1 -> {
                val wrapped = WrappedObject.Stub.asInterface(data.readStrongBinder())
                ParcelUtils.enforceNoDataAvail(data)
                val wrapper = this as LocationChangeListenerWrapper
                val location = ObjectUnwrapper.unwrap(wrapped) as Location
                val fragment = (wrapper.listener as LocationChangeHandler).fragment as CyveVanFragment
                // This check must run before the store below. The first update sees lastLocation
                // as null and moves the camera; later updates do not. With a null mapController
                // the test stays true and nothing is stored, so every update moves the camera.
                if (fragment.mapController?.lastLocation == null && fragment.centerOnFirstLocation) {
                    fragment.moveCameraTo(location)
                }
                fragment.mapController?.lastLocation = location
                reply.writeNoException()
                true
            }
            else -> false
        }
    }
}
