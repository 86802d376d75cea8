package app.cyvevan

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import tracking.EventTracker

/**
 * Uses its own normal and pressed backgrounds instead of the shared selector.
 */
class DistanceTouchListener(
    private val holder: InfoWindowHolder,
    normalDrawable: Drawable?,
    pressedDrawable: Drawable?,
    distance: TextView
) : InfoWindowHolder.PressableTouchListener(distance, normalDrawable, pressedDrawable) {
    public override fun onAction(callback: EventTracker?, view: View) {
        holder.hotSpotController.mapClickListener.onClick(view)
    }
}
