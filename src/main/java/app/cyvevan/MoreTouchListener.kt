/*
 * On a completed press of the more button, asks the controller for the HotSpotInfoMarker matching
 * the callback marker and has the holder show it; with no match, nothing happens.
 */
package app.cyvevan

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.Marker

class MoreTouchListener(
    private val holder: InfoWindowHolder,
    drawable: Drawable?,
    drawable1: Drawable?,
    view: TextView
) : InfoWindowHolder.PressableTouchListener(view, drawable, drawable1) {
    public override fun onAction(callback: Marker?, view: View) {
        val marker = holder.hotSpotController.findMarker(callback)
        marker?.let { holder.showMarker(it) }
    }
}
