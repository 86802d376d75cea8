/*
 * Binds the views of a map marker's info window and gives its tappable parts press-aware touch
 * handling. Property initializers look up each child view by id before init runs. Init then builds
 * the listeners, and each one registers itself on its view in its own init, so constructing the
 * holder is what wires the touches. A press swaps in a pressed background. On release, a delayed
 * LongPressRunnable restores the normal background and calls the subclass's onAction, which
 * reaches into hotSpotController or the holder. Subclasses implement showMarker to fill the window
 * from a HotSpotInfoMarker.
 */
package app.cyvevan

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.pressreader.android.cyvevan.model.HotSpotInfoMarker
import com.evsanor.theborneopost.android.R
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import an.HotSpotMarkerActions
import com.google.android.gms.maps.model.Marker

abstract class InfoWindowHolder(
    vInfoWindow: View,
    hotSpotController: HotSpotMarkerActions
) {
    val infoWindow: View = vInfoWindow
    val hotSpotController: HotSpotMarkerActions = hotSpotController
    val statusIcon = vInfoWindow.findViewById<ImageView>(R.id.status_icon)
    val title = vInfoWindow.findViewById<TextView>(R.id.title)
    val address = vInfoWindow.findViewById<TextView>(R.id.address)
    val contact = vInfoWindow.findViewById<TextView>(R.id.contact)
    val url = vInfoWindow.findViewById<TextView>(R.id.url)
    val distance = vInfoWindow.findViewById<TextView>(R.id.distance)
    val description = vInfoWindow.findViewById<TextView>(R.id.description)
    val descriptionText = vInfoWindow.findViewById<TextView>(R.id.description_text)
    val descriptionContainer = vInfoWindow.findViewById<View>(R.id.description_text_container)
    val moreButton = vInfoWindow.findViewById<TextView>(R.id.more)
    val panel = vInfoWindow.findViewById<View>(R.id.panel_1)
    /**
     * Null when the button drawable cannot be loaded; the more button then gets no touch listener
     * at all.
     */
    var moreListener: MoreTouchListener?
    val contactListener: ContactTouchListener
    val urlListener: UrlTouchListener
    val distanceListener: DistanceTouchListener
    val descriptionListener: DescriptionTouchListener

    abstract fun showMarker(marker: HotSpotInfoMarker)

    init {
        val resources = vInfoWindow.resources
        // The drawable is tinted and then passed as both the normal and the pressed background, so
        // pressing the more button does not change its look.
        val moreDrawable = ResourcesCompat.getDrawable(resources, R.drawable.abc_btn_default_mtrl_shape, null)
        moreDrawable?.let {
            DrawableCompat.setTint(
                it,
                ResourcesCompat.getColor(vInfoWindow.resources, R.color.pressreader_main_green, null)
            )
        }
        moreListener = moreDrawable?.let { MoreTouchListener(this, it, it, moreButton) }

        // One selector instance is shared as the pressed background by the contact, url and
        // description listeners. Their normal background is null, so ending a press clears the
        // view's background.
        val selectorDrawable = ResourcesCompat.getDrawable(vInfoWindow.resources, R.drawable.abc_list_selector_background_transition_holo_dark, null)
        contactListener = ContactTouchListener(this, selectorDrawable, contact)
        urlListener = UrlTouchListener(this, selectorDrawable, url)

        val distanceNormalDrawable = ResourcesCompat.getDrawable(vInfoWindow.resources, R.drawable.cyvevan_distance_bg_dark, null)
        val distancePressedDrawable = ResourcesCompat.getDrawable(vInfoWindow.resources, R.drawable.cyvevan_distance_bg_dark_pressed, null)
        distanceListener = DistanceTouchListener(this, distanceNormalDrawable, distancePressedDrawable, distance)

        descriptionListener = DescriptionTouchListener(this, selectorDrawable, description)
    }

    abstract class PressableTouchListener(
        val view: View,
        val normalBackground: Drawable?,
        val pressedBackground: Drawable?
    ) : View.OnTouchListener {
        /**
         * Handler() binds to the Looper of the constructing thread, so the delayed action runs on
         * that thread; building a listener on a thread without a Looper throws.
         */
        val handler = Handler()
        var callback: Marker? = null
        var pressed = false
        val longPressRunnable = LongPressRunnable(this)

        init {
            view.setOnTouchListener(this)
        }

        /**
         * Returns false when no press is active. Otherwise it restores normalBackground, drops any
         * pending delayed action and redraws the marker's window. LongPressRunnable relies on the
         * true result so that onAction fires once per press.
         */
        fun cancelPress(): Boolean {
            if (!pressed) return false
            pressed = false
            handler.removeCallbacks(longPressRunnable)
            view.background = normalBackground
            callback?.showInfoWindow()
            return true
        }

        override fun onTouch(vv: View, event: MotionEvent): Boolean {
            val cancelEvent: Boolean
            // A touch outside the bounds (edges included) ends the press and consumes the event.
            // For example, dragging to x = -1 cancels, so a later UP finds pressed false and
            // nothing fires.
            if (!(0.0f <= event.x && event.x <= view.width && 0.0f <= event.y && event.y <= view.height)) {
                cancelEvent = true
                cancelPress()
                return cancelEvent
            }

            cancelEvent = when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // If a press is already active, for example a new DOWN within 150 ms of the
                    // last UP, the pending action is left in place.
                    if (!pressed) {
                        pressed = true
                        handler.removeCallbacks(longPressRunnable)
                        view.background = pressedBackground
                        callback?.showInfoWindow()
                    }
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // UP does not act directly: the press stays visible for 150 ms, then
                    // LongPressRunnable ends it and calls onAction. A CANCEL, or a move outside
                    // the view in that time, ends the press first, so the action is skipped.
                    handler.postDelayed(longPressRunnable, 150L)
                    true
                }
                MotionEvent.ACTION_CANCEL -> {
                    cancelPress()
                    true
                }
                else -> false
            }
            return cancelEvent
        }

        abstract fun onAction(callback: Marker?, view: View)
    }
}
