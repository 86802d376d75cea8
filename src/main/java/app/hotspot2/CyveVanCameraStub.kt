/*
 * Receives camera-change binder transactions and passes the decoded CameraPosition to the map
 * fragment. For code 1, dispatchTransaction reads the position, checks that the parcel holds
 * nothing more, reaches the fragment through the wrapper's listener and handler, calls
 * onCameraPositionChanged and writes an empty success reply. Any other code returns false, meaning
 * the transaction was not handled.
 */
package app.hotspot2

import android.os.Parcel
import app.binder.BinderStub
import app.binder.ParcelUtils
import app.cyvevan.CameraChangeHandler
import app.maplisteners.CameraChangeListenerWrapper
import com.google.android.gms.maps.model.CameraPosition
import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment

abstract class CyveVanCameraStub(descriptor: String) : BinderStub(descriptor) {

    /**
     * Declared final, so every subclass keeps this one transaction code.
     */
    final override fun dispatchTransaction(code: Int, data: Parcel, reply: Parcel): Boolean {
        return when (code) {
            // Camera change: hand the new position to the fragment
            1 -> {
                val cameraPosition = ParcelUtils.readTypedObject(data, CameraPosition.CREATOR) as CameraPosition
                ParcelUtils.enforceNoDataAvail(data)
                // Assumes this stub is a CameraChangeListenerWrapper whose handler owns a
                // CyveVanFragment.
                val fragment = ((this as CameraChangeListenerWrapper).listener as CameraChangeHandler).fragment as CyveVanFragment
                fragment.onCameraPositionChanged(cameraPosition)
                reply.writeNoException()
                true
            }
            else -> false
        }
    }
}
