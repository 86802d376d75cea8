/*
 * Shows a yes/no alert asking about sending feedback with logs, with Yes handled by
 * LogSendClickListener and No by FeedbackClickListener; service, hideToolbar and url are unused.
 */
package app.fragments

import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import app.feedback.FeedbackClickListener
import app.feedback.LogSendClickListener

object FeedbackDialogAction : (RouterFragment?, Service?, Boolean, String?) -> Unit {
    override fun invoke(fragment: RouterFragment?, service: Service?, hideToolbar: Boolean, url: String?) {
      // No dialog is shown when the fragment or its activity is null.
      val context = fragment?.activity ?: return
      val builder = AlertDialog.Builder(
        context,
        R.style.Theme_Pressreader_Info_Dialog_Alert
      )
      builder.setTitle(R.string.more_send_us_feedback)
      builder.setMessage(R.string.more_send_us_feedback_logs)
      builder.setPositiveButton(R.string.btn_yes, LogSendClickListener(context, null))
      builder.setNegativeButton(R.string.btn_no, FeedbackClickListener(context))
      builder.show()
    }
}
