/*
 * Runs the error event's positive action, if one is set, when the positive button is clicked.
 */
package app.downloads

import android.content.DialogInterface

class PositiveClickListener(private val state: ErrorEvent) : DialogInterface.OnClickListener {
    override fun onClick(dlg: DialogInterface, which: Int) {
        state.positiveAction.action?.run()
    }
}
