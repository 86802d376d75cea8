/*
 * Turns a failure into a feedback email that carries its stack trace; the argument must be a
 * Throwable.
 */
package app.feedback

import android.content.Context

internal class ErrorFeedbackHandler(private val context: Context) : (Any) -> Unit {

    override fun invoke(error: Any) {
        error as Throwable
        FeedbackMailer
                .sendFeedbackEmail(context, FeedbackMailer
                        .LogResult
                        .LogErrorResult(error))
    }
}
