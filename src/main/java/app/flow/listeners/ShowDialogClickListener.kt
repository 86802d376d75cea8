package app.flow.listeners

import android.view.View
import app.homefeed.PopupDialog

/**
 * Opens a PopupDialog using the stored view's context, not the clicked view's context.
 */
class ShowDialogClickListener(val view: View) :
    View.OnClickListener {
    override fun onClick(v: View) {
        PopupDialog(view.context).show()
    }
}
