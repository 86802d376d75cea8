/*
 * Shows Main's authorization dialog again from the no-internet dialog, whichever button was
 * pressed.
 */
package main

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.Main

/** Tries the first launch's step again after the no-internet dialog: the device's registration (offline, the dialog again). */
class RetryClickListener(private val main: Main) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        main.showAuthorizationDialog()
    }
}
