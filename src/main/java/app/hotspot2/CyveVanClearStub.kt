/*
 * Handles map-click binder transactions by clearing the hotspot selection in the map fragment. For
 * code 1 it reads the clicked LatLng and checks that the parcel is drained. It then reaches the
 * fragment through the wrapper's listener and handler and writes an empty success reply. Other
 * codes return false.
 */
package app.hotspot2

import android.os.Parcel
import app.binder.BinderStub
import app.binder.ParcelUtils
import app.cyvevan.MapClickHandler
import app.maplisteners.MapClickListenerWrapper
import com.google.android.gms.maps.model.LatLng
import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment

abstract class CyveVanClearStub(descriptor: String) : BinderStub(descriptor) {

    final override fun dispatchTransaction(code: Int, data: Parcel, reply: Parcel): Boolean {
        return when (code) {
            // Map click: drop the current selection
            1 -> {
                val location = ParcelUtils.readTypedObject(data, LatLng.CREATOR) as LatLng
                ParcelUtils.enforceNoDataAvail(data)
                // Assumes this stub is a MapClickListenerWrapper whose handler owns a
                // CyveVanFragment; any other pairing throws.
                val fragment = ((this as MapClickListenerWrapper).listener as MapClickHandler).fragment as CyveVanFragment
                // With no map controller nothing is cleared, but the selection view is still
                // refreshed on the next line.
                fragment.mapController?.selectedHotspot = null
                fragment.refreshSelectedHotspot()
                reply.writeNoException()
                true
            }
            else -> false
        }
    }
}
