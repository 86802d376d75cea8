/*
 * Passes a LogResult from the log pipeline straight to the feedback mailer.
 */
package app.feedback

import android.content.Context

internal class FeedbackResultSender(private val context: Context) : (Any) -> Unit {

    override fun invoke(result: Any) {
        result as FeedbackMailer.LogResult
        FeedbackMailer.sendFeedbackEmail(context, result)
    }
}
