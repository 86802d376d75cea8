/*
 * Dialog button handler that closes the dialog, and does nothing once the owning fragment is
 * finishing.
 */
package app.more

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class DismissClickListener(private val fragment: MoreFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (fragment.isFinishing) return
        dialog.dismiss()
    }
}
