/*
 * Handles marker-click binder transactions. It wraps the incoming marker delegate in a MapMarker,
 * sets the controller's selected hotspot to whatever findHotspot returns for that marker, and
 * refreshes the fragment's selection view. The reply carries the status followed by an int.
 */
package app.hotspot2

import android.os.Parcel
import app.binder.BinderStub
import app.binder.MarkerDelegateStub
import app.binder.ParcelUtils
import app.cyvevan.MarkerClickHandler
import app.maplisteners.MarkerClickListenerWrapper
import app.maps.MapMarker
import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment

abstract class CyveVanMarkerStub(descriptor: String) : BinderStub(descriptor) {

    final override fun dispatchTransaction(code: Int, data: Parcel, reply: Parcel): Boolean {
        return when (code) {
            // Marker click: select the hotspot behind the marker
            1 -> {
                val delegate = MarkerDelegateStub.asInterface(data.readStrongBinder())
                ParcelUtils.enforceNoDataAvail(data)
                val wrapper = this as MarkerClickListenerWrapper
                val marker = MapMarker(delegate)
                val fragment = (wrapper.listener as MarkerClickHandler).fragment as CyveVanFragment
                val controller = fragment.mapController
                if (controller != null) {
                    controller.selectedHotspot = controller.findHotspot(marker)
                }
                fragment.refreshSelectedHotspot()
                reply.writeNoException()
                // Unlike the other map stubs, this transaction returns a value after the status; 0
                // is written for every click.
                reply.writeInt(0)
                true
            }
            else -> false
        }
    }
}
