/*
 * Dialog click listener that only dismisses; it ignores which button was pressed.
 */
package app.issues

import android.content.DialogInterface

/**
 * The "no" button of the purchase confirmation: closes the dialog and orders nothing.
 */
internal class NegativeButtonListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
