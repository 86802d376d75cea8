/*
 * Runs the close action and then dismisses the dialog that was clicked, whichever button was
 * pressed.
 */
package app.bookflow

import android.content.DialogInterface

class DialogCloseListener(private val onClose: Function0<Unit>) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        onClose()
        di!!.dismiss()
    }
}
