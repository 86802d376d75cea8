/*
 * Dialog button handler that turns UI tracking off, then closes the dialog.
 */
package app.more

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import app.di5.AppRoot

class ToggleOffClickListener(private val fragment: MoreFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Tracking is disabled before the finishing check, so it is turned off even when the
        // dialog is left open.
        AppRoot.getInstance().uiTracker.setEnabled(false)
        if (fragment.isFinishing) return
        dialog.dismiss()
    }
}
