package cyvevan.ui

import android.Manifest
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import app.config.DisplayUtils
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.RuntimeRemoteException
import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment
import com.evsanor.theborneopost.android.R
import timber.log.Timber

class MapReadyCallback(
    val view: View,
    val fragment: CyveVanFragment
) : OnMapReadyCallback {
    /**
     * Runs once the map is ready; every map-dependent setup below needs the map stored on the
     * fragment first.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        fragment.googleMap = googleMap

        // A failure of this first map call is only logged, so setup continues; later remote
        // failures are rethrown unchecked.
        try {
            googleMap.isMyLocationEnabled = true
        } catch (e: Throwable) {
            Timber.e(e)
        }

        // The first known location centres the camera while autoCenter holds (as after the
        // location permission is granted); every fix is kept for directions and searches.
        fragment.googleMap?.setOnMyLocationChangeListener { location ->
            if (fragment.hotspotState?.location == null && fragment.autoCenter) {
                fragment.moveToLocation(location)
            }
            fragment.hotspotState?.location = location
        }
        var bounds: LatLngBounds? = null

        // The map's own location button, zoom buttons and toolbar are off: the screen has its own
        // location button and list.
        fragment.googleMap?.uiSettings?.apply {
            isMyLocationButtonEnabled = false
            isZoomControlsEnabled = false
            isMapToolbarEnabled = false
        }

        fragment.googleMap?.let { map ->
            // Each settled camera reloads the hotspot clusters for the visible region.
            map.setOnCameraIdleListener { fragment.loadHotspots(map.cameraPosition) }
            // A tapped marker selects its hotspot (info window, camera, list).
            map.setOnMarkerClickListener { marker ->
                val hotspot = fragment.hotspotState?.findMarker(marker)
                if (hotspot != null) fragment.hotspotState?.onMarkerSelected(hotspot)
                hotspot != null
            }
            // A tap on the map itself drops the selection.
            map.setOnMapClickListener { fragment.hotspotState?.selectedMarker = null }
        }

        // The wrapper layout needs the map reference and a 39 dp bottom offset to place info
        // windows over markers.
        fragment.mapWrapperLayout = view.findViewById(R.id.map_relative_layout)
        fragment.mapWrapperLayout?.let { layout ->
            layout.map = fragment.googleMap
            layout.yOffset = DisplayUtils.dpToPx(39)
        }

        val infoView =
            fragment.activity?.layoutInflater?.inflate(R.layout.cyvevan_infowindow, null)
        val infoListener = fragment.hotspotState
        // The info window holder is only built when both the inflated view and the marker actions
        // exist; otherwise the adapter finds no holder.
        if (infoListener != null && infoView != null) {
            fragment.infoWindow = HotspotInfoWindow(infoView, infoListener, fragment)
        }

        fragment.googleMap?.let { map ->
            try {
                map.setInfoWindowAdapter(HotspotInfoWindowAdapter(fragment))
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        // The location button moves the camera back to the last known location.
        view.findViewById<View>(R.id.mapview_mylocation).setOnClickListener {
            fragment.hotspotState?.location?.let { fragment.moveToLocation(it) }
        }

        // The answer arrives in the fragment's onRequestPermissionsResult.
        fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)

        fragment.searchView?.apply {
            setSuggestionAdapter(fragment.HotspotSearchSuggestions(this))
        }

        val bundle = fragment.arguments
        // Arguments are consumed once: they are replaced with an empty Bundle in finally, so a
        // second ready callback does not reapply them.
        if (bundle != null && !bundle.isEmpty) {
            fragment.autoCenter = false
            try {
                // All four corner keys must be present; a partial set leaves bounds null and the
                // camera unmoved.
                if (bundle.containsKey("southWestLat") && bundle.containsKey(
                        "southWestLng"
                    ) && bundle.containsKey("northEastLat") && bundle.containsKey(
                        "northEastLng"
                    )
                ) {
                    bounds = LatLngBounds(
                        LatLng(
                            bundle.getDouble("southWestLat"),
                            bundle.getDouble("southWestLng")
                        ),
                        LatLng(
                            bundle.getDouble("northEastLat"),
                            bundle.getDouble("northEastLng")
                        )
                    )
                    // Camera fits the bounds with 40 dp of padding on each side once the map has
                    // loaded and has a size.
                    val target = bounds
                    fragment.googleMap?.setOnMapLoadedCallback {
                        fragment.googleMap?.moveCamera(
                            CameraUpdateFactory.newLatLngBounds(
                                target, DisplayUtils.dpToPx(40)
                            )
                        )
                    }
                }

                val query = bundle.getString("search")
                if (!query.isNullOrEmpty()) {
                    fragment.searchView?.setQuery(query, false)
                    // A search is only run when no bounds were given, so explicit bounds win over
                    // the query's own camera move.
                    if (bounds == null) {
                        fragment.applySearch(query)
                    }
                }
            } finally {
                fragment.arguments = Bundle()
            }
        }
    }
}
