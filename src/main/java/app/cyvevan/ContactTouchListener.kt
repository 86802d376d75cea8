/*
 * Routes a completed press on the contact text to the controller's phoneClickListener; the
 * selector drawable shows while held, and the background is cleared afterwards.
 */
package app.cyvevan

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.model.Marker

class ContactTouchListener(
    private val holder: InfoWindowHolder,
    selectorDrawable: Drawable?,
    contact: TextView
) : InfoWindowHolder.PressableTouchListener(contact, null, selectorDrawable) {
    public override fun onAction(callback: Marker?, view: View) {
        holder.hotSpotController.phoneClickListener.onClick(view)
    }
}
