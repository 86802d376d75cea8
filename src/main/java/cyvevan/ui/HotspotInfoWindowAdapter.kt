/*
 * Google Maps info-window adapter that fills the fragment's single shared info-window holder with
 * the tapped hotspot's details and returns that holder's view. The hotspot is looked up through
 * the fragment's hotspot state. Each optional row is hidden when its value is empty, and the tap
 * listeners are re-pointed at the current map marker. Because one holder is reused, every field
 * must be rewritten on each call so no data from the previous hotspot stays visible.
 */
package cyvevan.ui

import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.View
import androidx.core.content.res.ResourcesCompat
import app.di5.AppRoot
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo
import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment
import com.evsanor.theborneopost.android.R

class HotspotInfoWindowAdapter(val fragment: CyveVanFragment) : GoogleMap.InfoWindowAdapter {
    override fun getInfoContents(mapMarker: Marker): View? {
        val marker: HotSpotInfo? = fragment.hotspotState?.findMarker(mapMarker)
        // With no matching hotspot, returning null makes the map fall back to its default info
        // contents.
        if (marker == null) {
            return null
        }

        // Without a holder no fields are filled, and the method returns null below.
        fragment.infoWindow?.let { holder ->
            val context = holder.infoWindow.resources
            // Enabled hotspots tint the status icon with the active colour, all others with the
            // inactive one.
            val colorResId = if (marker.enabled) R.color.hotspot_active else R.color.hotspot_inactive
            holder.statusIcon.setColorFilter(
                ResourcesCompat.getColor(context, colorResId, null),
                PorterDuff.Mode.SRC_ATOP
            )

            holder.title.text = marker.title

            val addressString = marker.address
            with (holder.address) {
                text = addressString
                // TextUtils.isEmpty treats null and "" alike, so a missing address hides the row.
                visibility = if (TextUtils.isEmpty(marker.address))
                    View.GONE
                else
                    View.VISIBLE
            }

            val phone = marker.phone
            with (holder.contact) {
                text = phone
                visibility = if (TextUtils.isEmpty(marker.phone)) View.GONE else View.VISIBLE
                // The contact, url and distance rows carry the hotspot as their tag.
                tag = marker
            }

            val url = marker.url
            with (holder.url) {
                text = url
                if (TextUtils.isEmpty(marker.url)) {
                    visibility = View.GONE
                    tag = marker
                } else {
                    visibility = View.VISIBLE
                    tag = marker
                }
            }

            val distance = AppRoot
                .getInstance()
                .appContext
                .getString(R.string.cyvevan_distance, marker.distance)
            with(holder.distance) {
                text = distance
                // Only a positive distance is shown; zero or a negative value hides the row.
                visibility =
                    if (marker.distance > 0) View.VISIBLE else View.GONE
                tag = marker
            }

            holder.descriptionText.text = marker.description
            // The description stays expanded only if it was already open for this same hotspot
            // (compared through the description's tag); moving to another hotspot collapses it.
            val isShown = holder.descriptionContainer.visibility == View.VISIBLE && marker == holder.description.tag
            holder.descriptionContainer.visibility = if (isShown) View.VISIBLE else View.GONE
            holder.description.visibility = if (TextUtils.isEmpty(marker.description)) View.GONE else View.VISIBLE

            // The panel is shown when either the distance row or the description row is visible.
            val visibility = if (holder.distance.visibility == View.VISIBLE || holder.description.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
            holder.panel.visibility = visibility

            // The count excludes the current location: with locationsTotal 3 the text says 2 more,
            // and the button shows only when the total exceeds 1.
            val moreLocationsText =
                AppRoot.getInstance().appContext.getString(R.string.cyvevan_more_locations, marker.locationsTotal - 1)

            val locationsTotal = marker.locationsTotal

            holder.moreButton.text = moreLocationsText
            holder.moreButton.visibility = if (locationsTotal > 1) View.VISIBLE else View.GONE
            // Each listener gets the map marker, so a later tap can be tied back to the marker
            // this window belongs to.
            holder.moreListener?.callback = mapMarker
            holder.contactListener.callback = mapMarker
            holder.urlListener.callback = mapMarker
            holder.distanceListener.callback = mapMarker
            holder.descriptionListener.callback = mapMarker
        }

        // The wrapper layout is given the marker and the window's view before the view is
        // returned.
        fragment.mapWrapperLayout?.setMarkerWithInfoWindow(mapMarker, fragment.infoWindow?.infoWindow)

        return fragment.infoWindow?.infoWindow
    }

    /**
     * Returning null here keeps the map's default frame, with the contents supplied by
     * getInfoContents.
     */
    override fun getInfoWindow(mapMarker: Marker): View? = null
}
