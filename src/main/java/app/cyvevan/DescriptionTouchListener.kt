/*
 * Toggles the description panel when the description text is pressed. While the panel is open, the
 * text's tag holds findMarker's result for the callback marker; when it is closed, the tag is
 * null.
 */
package app.cyvevan

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.Marker

class DescriptionTouchListener(
    private val holder: InfoWindowHolder,
    selectorDrawable: Drawable?,
    description: TextView
) : InfoWindowHolder.PressableTouchListener(description, null, selectorDrawable) {
    override fun onAction(callback: Marker?, view: View) {
        if (holder.descriptionContainer.visibility == View.VISIBLE) {
            holder.descriptionContainer.visibility = View.GONE
            holder.description.tag = null
        } else {
            holder.descriptionContainer.visibility = View.VISIBLE
            holder.description.tag = holder.hotSpotController.findMarker(callback)
        }
        // A map info window is drawn as a snapshot, so it is shown again here to make the toggled
        // panel appear.
        callback?.showInfoWindow()
    }
}
