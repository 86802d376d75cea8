package app.flow.listeners

import android.view.View
import app.collections.FontSizeBottomSheet

/**
 * Opens the font size options using the stored view's context, not the clicked view's context.
 */
class ShowDialogClickListener(val view: View) :
    View.OnClickListener {
    override fun onClick(v: View) {
        FontSizeBottomSheet(view.context).show()
    }
}
