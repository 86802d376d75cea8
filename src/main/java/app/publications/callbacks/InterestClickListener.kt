/*
 * Click listener that reports its fixed interest as selected to the popup menu's listener, if one
 * is set.
 */
package app.publications.callbacks

import android.view.View
import catalog2.Interest
import com.evsanor.pressreader.android.publications.view.PopupMenuController

class InterestClickListener(
    private val popupMenu: PopupMenuController,
    private val interest: Interest
) : View.OnClickListener {
    override fun onClick(view: View) {
        popupMenu.listener?.onItemSelected(interest)
    }
}
