/*
 * Only dismisses the dialog, whatever button was pressed; the sign-in screen is not opened.
 */
package main

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.Main

/** Closes the migration sign-in dialog; Main keeps it so that it is not offered again. */
class MigrationCancelClickListener(private val main: Main) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
