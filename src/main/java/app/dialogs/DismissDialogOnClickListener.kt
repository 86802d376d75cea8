/*
 * Dialog button listener with an empty body, used where a click needs no action of its own.
 */
package app.dialogs

import android.content.DialogInterface

class DismissDialogOnClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        //NOOP
    }
}
