/*
 * Runs the given callback on any dialog click, ignoring the dialog and button index.
 */
package app.dialogs2

import android.content.DialogInterface

class NegativeClickListener(private val negativeCallback: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        negativeCallback()
    }

}
