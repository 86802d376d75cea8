package app.feedback

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import app.logs.LogcatZipCollector
import app.util.asyncIo
import com.evsanor.theborneopost.android.R

/**
 * Gathers logs, uploads or attaches them, then opens the feedback email with the outcome.
 */
internal class LogSendClickListener(
        private val context: Context,
        private val subscriptions: cx.a_2?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        Toast.makeText(
                context,
                context.resources.getString(R.string.gathering_logs),
                Toast.LENGTH_LONG)
                .show()

        // Zips logcat off the main thread, passes the file to the uploader, and delivers the
        // result on the main thread.
        val logResult = px.m_2(px.p_2(LogcatZipCollector()).asyncIo(), LogFileUploader)
                .s(yx.a_2.c)
                .m(bx.a_2.a())
        val d2 = jx.g_2<FeedbackMailer.LogResult>(
                FeedbackResultSender(context), ErrorFeedbackHandler(context))
        logResult.d(d2)
        // With no subscription holder the load cannot be cancelled from outside.
        subscriptions?.b(d2)
        dialog!!.dismiss()
    }
}
