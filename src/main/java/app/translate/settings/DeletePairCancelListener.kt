/*
 * Closes the dialog on click; a null dialog is ignored.
 */
package app.translate.settings

import android.content.DialogInterface

/** Cancelling the delete dialog keeps the pair and only closes the dialog. */
class DeletePairCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
