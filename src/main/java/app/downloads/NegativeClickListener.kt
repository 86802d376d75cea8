/*
 * Runs the error event's negative action, if one is set, when the negative button is clicked.
 */
package app.downloads

import android.content.DialogInterface

class NegativeClickListener(private val state: ErrorEvent) : DialogInterface.OnClickListener {
    override fun onClick(dlg: DialogInterface, which: Int) {
        state.negativeAction.action?.run()
    }
}
