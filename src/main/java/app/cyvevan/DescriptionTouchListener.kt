package app.cyvevan

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import tracking.EventTracker

class DescriptionTouchListener(
    private val holder: InfoWindowHolder,
    selectorDrawable: Drawable?,
    description: TextView
) : InfoWindowHolder.PressableTouchListener(description, null, selectorDrawable) {
    override fun onAction(callback: EventTracker?, view: View) {
        // Toggles the description panel; the tag holds the shown marker and is cleared on hide.
        if (holder.descriptionContainer.visibility == View.VISIBLE) {
            holder.descriptionContainer.visibility = View.GONE
            holder.description.tag = null
        } else {
            holder.descriptionContainer.visibility = View.VISIBLE
            holder.description.tag = holder.hotSpotController.findMarker(callback)
        }
        callback?.track()
    }
}
