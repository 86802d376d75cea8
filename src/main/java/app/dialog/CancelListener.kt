/*
 * Dismisses the dialog and then runs the given completion, whatever button index is reported.
 */
package app.dialog

import android.content.DialogInterface

class CancelListener(val completion: Function0<Unit>) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        completion()
    }
}
