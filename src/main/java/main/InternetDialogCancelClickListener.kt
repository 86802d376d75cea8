/*
 * Finishes Main from the dialog's cancel button; which button was pressed is not checked.
 */
package main

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.Main

/** Without internet on the first launch, cancelling closes the app. */
class InternetDialogCancelClickListener(private val main: Main) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        main.finish()
    }
}
