/*
 * Runs the error event's negative action, if one is set, when the dialog is cancelled.
 */
package app.downloads

import android.content.DialogInterface

class CancelClickListener(private val state: ErrorEvent) : DialogInterface.OnCancelListener {
    override fun onCancel(dlg: DialogInterface) {
        state.negativeAction.action?.run()
    }
}
