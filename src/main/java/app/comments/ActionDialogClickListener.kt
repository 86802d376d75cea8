/*
 * Handles a dialog click whose behaviour is chosen by switchId, casting target and extra to the
 * types that branch expects, so a mismatch throws ClassCastException. Branch 0 deletes a comment
 * from a comments thread view, using either a form-encoded DeleteComment POST or
 * CommentSendRunnable mapped through ResponseParser. It observes the result on the main thread,
 * sends success to CommentDeleteConsumer and errors to TaskResultConsumer(0), and registers the
 * observer in the view's disposables. Any other switchId dispatches OnBackPressed to a
 * NewOrderFragment at most once, using a BooleanHolder as the flag.
 */
package app.comments

import android.content.DialogInterface
import app.collectiondialog.CommentThreadAdapter
import app.downloads.BooleanHolder
import app.downloads.NetworkUtils
import app.social.CommentSendRunnable
import app.social.ResponseParser
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.ui.NewOrderAction
import com.evsanor.pressreader.android.ui.NewOrderFragment

class ActionDialogClickListener(
    val switchId: Int,
    val target: Any,
    val extra: Any
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (switchId) {
            0 -> {
                target as BaseCommentsThreadView
                dialog.dismiss()
                target.hideLoading()
                val service = target.service
                val issueId = target.commentsThread.issueId
                val articleId = target.commentsThread.articleId
                // extra must be the VoteRequest of the comment being deleted; the whole request is
                // handed to CommentDeleteConsumer on success.
                val voteRequest = extra as CommentThreadAdapter.VoteRequest
                val comment = voteRequest.comment
                // REST endpoint when enabled, the older request otherwise
                val obtainCommentCreationDialog = if (NetworkUtils.isRestApiEnabled()) {
                    val body = "issueId=$issueId&articleId=$articleId&postId=${comment.postId}"
                    val request = RestRequest(service, "articlecomments/DeleteComment")
                    // The form content type matches the key=value pairs joined by & in the body.
                    request.contentType = "application/x-www-form-urlencoded; charset=UTF-8"
                    request.body = body
                    request.post()
                } else {
                    // orEmpty turns a null issueId or articleId into an empty string for the older
                    // request.
                    io.reactivex.Completable.fromAction(CommentSendRunnable(comment, service, issueId.orEmpty(), articleId.orEmpty()))
                        .toSingle(ResponseParser())
                }
                val taskSubscriber = io.reactivex.internal.observers.ConsumerSingleObserver(
                    CommentDeleteConsumer(target, voteRequest),
                    TaskResultConsumer(0, target)
                )
                obtainCommentCreationDialog.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(taskSubscriber)
                target.disposables.add(taskSubscriber)
            }
            else -> {
                target as BooleanHolder<Boolean>
                extra as NewOrderFragment
                // The flag is set before dispatching, so repeated clicks, or other listeners
                // sharing the holder, do not dispatch OnBackPressed again.
                if (!target.value) {
                    target.value = true
                    dialog.dismiss()
                    extra.dispatch(NewOrderAction.OnBackPressed)
                }
            }
        }
    }
}
