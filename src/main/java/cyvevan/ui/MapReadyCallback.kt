package cyvevan.ui

import android.Manifest
import android.os.Bundle
import android.os.RemoteException
import android.view.View
import app.config.DisplayUtils
import app.permissions.PermissionRequester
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

        fragment.googleMap?.b(CallbackAdapter(fragment))
        var bounds: LatLngBounds? = null

        // The UI settings wrapper is created lazily on the map and cached there, so repeated calls
        // reuse the same settings wrapper.
        val uiSettings = fragment.googleMap?.uiSettings

        uiSettings?.let {
            try {
                it.a.T1()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        uiSettings?.let {
            try {
                it.a.H0()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        uiSettings?.let {
            try {
                it.a.N()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        fragment.googleMap?.let { map ->
            try {
                map.a.w1(qb.v(SwitchCallback(0, fragment)))
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        fragment.googleMap?.let { map ->
            try {
                map.a.c0(qb.i(ApiOptions(fragment)))
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        fragment.googleMap?.let { map ->
            try {
                map.a.L(qb.u(EmptyStateView(fragment)))
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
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

        view.findViewById<View>(R.id.mapview_mylocation).setOnClickListener(
            SectionAdapter(fragment)
        )

        fragment.activity?.let {
            PermissionRequester.requestPermission(it, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        fragment.searchView?.apply {
            setSuggestionAdapter(fragment.SuggestionAdapter(this))
        }

        fragment.googleMap?.let { map ->
            try {
                map.a.y1(qb.t(CachedFeed(fragment)))
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }

        val bundle = fragment.arguments
        // Arguments are consumed once: they are replaced with an empty Bundle in finally, so a
        // second ready callback does not reapply them.
        if (bundle != null && !bundle.isEmpty) {
            fragment.argumentsPending = false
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
                    // Camera fits the bounds with 40 dp of padding on each side.
                    fragment.googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            bounds, DisplayUtils.dpToPx(40)
                        )
                    )
                }

                val query = bundle.getString("search")
                if (!query.isNullOrEmpty()) {
                    fragment.searchView?.setQuery(query, false)
                    fragment.searchQuery = query
                    // A search is only run when no bounds were given, so explicit bounds win over
                    // the query's own camera move.
                    if (bounds == null) {
                        fragment.searchFor(query)
                    }
                }
            } finally {
                fragment.arguments = Bundle()
            }
        }
    }
}
