/*
 * Shows the fragment's popup window for an anchor view: on tablets at the anchor's on-screen
 * position, adjusted to fit; otherwise at the root view's top-left corner.
 */
package app.ui4

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import app.config.DisplayUtils
import app.ui2.ViewBounds
import com.evsanor.pressreader.android.fragment.PopupFragment

class DropDownPopupWindow(private val fragment: PopupFragment, context: Context): PopupWindow(context) {

    override fun showAsDropDown(dropDown: View?) {
        // Falls back to the fragment's view when no anchor is given; without either, or without a
        // popup, nothing is shown.
        val view = dropDown ?: fragment.view ?: return

        if (DisplayUtils.isTablet()) {
            val popup = fragment.popupWindow ?: return
            val windowToken = view.rootView
            val r = Rect()
            view.getGlobalVisibleRect(r)
            // Shift the popup up so it stays within the display, and align its right edge with the anchor's
            val displayHeight = ViewBounds.getDisplaySize().second
            // Example: top 900, popup height 400 and display height 1200 give an offset of -100,
            // so the popup ends at the display bottom.
            val verticalOffset = if(r.top + popup.getHeight() > displayHeight) -((r.top + popup.getHeight()) - displayHeight) else 0
            val horizontalOffset = -popup.getWidth() + view.width
            val deltaX = if(r.left + horizontalOffset < 0) 0 else horizontalOffset
            val newX = r.left + deltaX
            val newY = r.top + verticalOffset
            popup.showAtLocation(windowToken, Gravity.NO_GRAVITY, newX, newY)
        } else {
            val popup = fragment.popupWindow ?: return
            popup.showAtLocation(view.rootView, Gravity.NO_GRAVITY, 0, 0)
        }
    }
}
