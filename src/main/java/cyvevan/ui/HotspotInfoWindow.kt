/*
 * Info-window holder whose showMarker closes the marker's open info window and clears the
 * listener's selected marker. It then moves the map camera to fit the hotspot's stored
 * south-west/north-east box.
 */
package cyvevan.ui

import android.view.View
import app.config.DisplayUtils
import app.cyvevan.InfoWindowHolder
import an.HotSpotMarkerActions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker

class HotspotInfoWindow(view: View, val infoListener: HotSpotMarkerActions, val fragment: CyveVanFragment) : InfoWindowHolder(view, infoListener) {
    /**
     * Hides the marker's info window, clears the selected marker, then fits the camera to the
     * marker's stored bounds.
     */
    override fun showMarker(marker: HotSpotInfoMarker) {
        // The map marker may be absent, in which case there is no window to hide.
        marker.marker?.hideInfoWindow()

        infoListener.selectedMarker = null

        // The box is fitted with 40 dp of padding on each side, converted to pixels.
        val camUpdate = CameraUpdateFactory.newLatLngBounds(
            LatLngBounds(
                LatLng(marker.southWest.latitude, marker.southWest.longitude),
                LatLng(marker.northEast.latitude, marker.northEast.longitude)
            ), DisplayUtils.dpToPx(40)
        )

        // The camera stays put if the fragment has no map yet.
        fragment.googleMap?.moveCamera(camUpdate)
    }
}
