/*
 * Wraps an uploaded log URL as a LogUrlResult for the feedback email.
 */
package app.feedback

object UrlToLogResultMapper : (String) -> FeedbackMailer.LogResult {
    override fun invoke(url: String) = FeedbackMailer.LogResult.LogUrlResult(url)
}
