/*
 * Handles the feedback button of the device-authorization error dialog: on the first click it sets
 * the shared flag, dismisses that dialog and opens a yes/no prompt asking whether to send logs
 * with feedback.
 */
package app.auth

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.downloads.BooleanHolder
import app.downloads.MainCallbacks
import app.feedback.FeedbackClickListener
import app.feedback.LogSendClickListener
import com.evsanor.theborneopost.android.R

class FeedbackDialogListener(val owner: AuthorizationChecker, val handledFlag: BooleanHolder<Boolean>) : DialogInterface.OnClickListener {

    override fun onClick(v: DialogInterface, which: Int) {
        val callbacks: MainCallbacks = owner
        // The flag is shared with that dialog's other listeners; once it is set, a later click
        // here does nothing.
        if (!handledFlag.value) {
            handledFlag.value = true
            v.dismiss()
            val c = callbacks.context
            AlertDialog.Builder(c, R.style.Theme_Pressreader_Info_Dialog_Alert)
                .setTitle(R.string.more_send_us_feedback)
                .setMessage(R.string.more_send_us_feedback_logs)
                .setPositiveButton(R.string.btn_yes, LogSendClickListener(c, null))
                .setNegativeButton(R.string.btn_no, FeedbackClickListener(c))
                .show()
        }
    }
}
