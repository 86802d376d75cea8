/*
 * Closes the given purchase popup on any click.
 */
package app.ui2

import android.view.View

class DismissClickListener (val popupWindow: PurchasePopup) : View.OnClickListener {

    override fun onClick(v: View?) {
        popupWindow.dismiss()
    }
}
