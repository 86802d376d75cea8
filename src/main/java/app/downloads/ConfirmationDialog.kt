/*
 * Builds a one-message OK/Cancel alert from fields set before show.
 */
package app.downloads

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * Asks the user to confirm an action. OK calls [callback] and [positiveListener], Cancel calls
 * [negativeListener]; nothing is shown without an activity or while it is finishing.
 */
class ConfirmationDialog(private val activity: Activity?) {
    var message: String? = null
    var callback: MainCallbacks.ConfirmCallback? = null
    var positiveListener: DialogInterface.OnClickListener? = null
    var negativeListener: DialogInterface.OnClickListener? = null

    fun show() {
        // A null or finishing activity makes show do nothing, so neither callback runs.
        val activity = activity ?: return
        if (activity.isFinishing) return
        // message is read now, but callback and the listeners are read when a button is clicked,
        // so changes made after show still apply.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, which ->
                callback?.onConfirm()
                // callback runs before positiveListener, and a null one is skipped.
                positiveListener?.onClick(dialog, which)
            }
            .setNegativeButton(android.R.string.cancel) { dialog, which ->
                negativeListener?.onClick(dialog, which)
            }
            .show()
    }
}
