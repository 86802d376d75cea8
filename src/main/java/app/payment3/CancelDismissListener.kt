/*
 * Dismisses a dialog when it is cancelled, for example by the back button or a touch outside it.
 */
package app.payment3

import android.content.DialogInterface

class CancelDismissListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
