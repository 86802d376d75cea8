/*
 * Routes a completed press on the distance label to the controller's mapClickListener, switching
 * between the dark normal and pressed distance backgrounds.
 */
package app.cyvevan

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.Marker

class DistanceTouchListener(
    private val holder: InfoWindowHolder,
    normalDrawable: Drawable?,
    pressedDrawable: Drawable?,
    distance: TextView
) : InfoWindowHolder.PressableTouchListener(distance, normalDrawable, pressedDrawable) {
    public override fun onAction(callback: Marker?, view: View) {
        holder.hotSpotController.mapClickListener.onClick(view)
    }
}
