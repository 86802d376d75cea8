/*
 * Shows an AlertDialog for the error event, but only when the activity is present and not
 * finishing.
 */
package app.downloads

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity

fun ErrorEvent.showSimpleDialog(activity: FragmentActivity?) {
    if (activity != null && !activity.isFinishing) {
        // Cancelling the dialog runs the same negative action as the negative button.
        AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveAction.label, PositiveClickListener(this))
                .setNegativeButton(negativeAction.label, NegativeClickListener(this))
                .setOnCancelListener(CancelClickListener(this))
                .show()
    }
}
