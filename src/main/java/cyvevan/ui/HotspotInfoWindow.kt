package cyvevan.ui

import android.os.RemoteException
import android.view.View
import app.config.DisplayUtils
import app.cyvevan.InfoWindowHolder
import an.HotSpotMarkerActions
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker

class HotspotInfoWindow(view: View, val infoListener: HotSpotMarkerActions, val fragment: CyveVanFragment) : InfoWindowHolder(view, infoListener) {
    /**
     * Calls the marker's remote method, clears the selected marker, then fits the camera to the
     * marker's stored bounds.
     */
    override fun showMarker(marker: HotSpotInfoMarker) {
        val googleMapsMarker = marker.googleMapsMarker
        if (googleMapsMarker != null) {
            try {
                googleMapsMarker.a.k()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        infoListener.selectedMarker = null

        // The marker's south-west and north-east corners form the bounds, padded by 40 dp.
        val camUpdate = CameraUpdateFactory.newLatLngBounds(
            LatLngBounds(
                LatLng(marker.southWest.lat, marker.southWest.lng),
                LatLng(marker.northEast.lat, marker.northEast.lng)
            ), DisplayUtils.dpToPx(40)
        )

        fragment.map?.a(camUpdate)
    }
}
