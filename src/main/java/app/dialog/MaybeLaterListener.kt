/*
 * Handles the prompt's "maybe later" button. It dismisses the dialog and opens the newspaper
 * without subscribing or touching any prompt preference.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface

class MaybeLaterListener(
    val opener: NewspaperOpener,
    val context: Context,
    val autoDownload: Boolean
): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        opener.openNewspaper(context, autoDownload)
    }
}
