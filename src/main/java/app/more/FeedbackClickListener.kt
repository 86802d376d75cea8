/*
 * Handles a tap by showing a yes/no dialog that asks whether to send feedback with logs.
 */
package app.more

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.feedback.FeedbackClickListener as DeclineFeedbackClickListener
import app.feedback.LogSendClickListener
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import com.evsanor.theborneopost.android.R

class FeedbackClickListener(
    private val view: View,
    private val moreFragment: MoreFragment
): View.OnClickListener{
    /**
     * The dialog uses the context of the view given at construction, not the clicked view v. Yes
     * goes to LogSendClickListener, which also receives the fragment's disposables; No goes to the
     * feedback listener imported as DeclineFeedbackClickListener.
     */
    override fun onClick(v: View?) {
        val ctx = view.context
        val disposables = moreFragment.disposables

        AlertDialog.Builder(ctx, R.style.Theme_Pressreader_Info_Dialog_Alert)
            .setTitle(R.string.more_send_us_feedback)
            .setMessage(R.string.more_send_us_feedback_logs)
            .setPositiveButton(R.string.btn_yes, LogSendClickListener(ctx, disposables))
            .setNegativeButton(R.string.btn_no, DeclineFeedbackClickListener(ctx))
            .show()
    }
}
