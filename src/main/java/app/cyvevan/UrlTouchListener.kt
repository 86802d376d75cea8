/*
 * Routes a completed press on the url text to the controller's websiteClickListener; the selector
 * shows while held and the background is cleared afterwards.
 */
package app.cyvevan

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.Marker

class UrlTouchListener(
    private val holder: InfoWindowHolder,
    selectorDrawable: Drawable?,
    url: TextView
) : InfoWindowHolder.PressableTouchListener(url, null, selectorDrawable) {
    override fun onAction(callback: Marker?, view: View) {
        holder.hotSpotController.websiteClickListener.onClick(view)
    }
}
