/*
 * Reports a comment for abuse after the user picks a reason in a dialog. The click dismisses the
 * dialog and builds a Completable from either a POST to articlecomments/AbuseReport or the
 * AbuseReportRequest callable. It then subscribes an observer that passes errors to
 * ToastErrorHandler and does nothing on success through EmptyRunnable. The observer is registered
 * in the view's disposables.
 */
package app.comments

import android.content.DialogInterface
import app.bookflow.ToastErrorHandler
import app.catalog2.ReportReasons
import articles2.Comment
import app.downloads.NetworkUtils
import app.social.AbuseReportRequest
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView

class AbuseReportClickListener(
    val commentsView: BaseCommentsThreadView,
    val comment: Comment
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // The comment's postId is what gets sent as the comment id on both paths.
        comment.postId.also { commentId ->
            val service = commentsView.service
            val articleId = commentsView.commentsThread.articleId
            // REST endpoint when enabled, the older request otherwise
            val report = if (NetworkUtils.isRestApiEnabled()) {
                val request = RestRequest(service, "articlecomments/AbuseReport")
                val json = JsonObject()
                json.addProperty("commentId", commentId)
                json.addProperty("articleId", articleId)
                // The clicked index selects the action from ReportReasons.names, so the list
                // order must match the dialog item order.
                json.addProperty("action", ReportReasons.names.get(which))
                request.body = json.toString()
                io.reactivex.Completable.fromSingle(request.post())
            } else {
                // The older request receives the raw clicked index rather than a name from
                // ReportReasons.
                io.reactivex.Completable.fromSingle(io.reactivex.Single.fromCallable(AbuseReportRequest(articleId, commentId, which, service)))
            }
            io.reactivex.internal.observers.CallbackCompletableObserver(
                ToastErrorHandler(commentsView),
                EmptyRunnable()
            ).also {
                // observeOn moves only the delivery of completion or error to the main thread,
                // where the toast handler runs.
                report.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(it)
                commentsView.disposables.add(it)
            }
        }
    }
}
