/*
 * Once an upstream step emits, closes the progress dialog and requests the article's direct link
 * with a GET. The response is mapped through ImageUrlMapper keyed by the comment's commentKey. The
 * mapped value reaches SwitchConsumer(3) on the main thread, and failures are only logged through
 * Timber.
 */
package app.comments

import app.catalog2.ImageUrlMapper
import articles2.Comment
import app.issues.SwitchConsumer
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView

class CommentDirectLinkConsumer(
    val commentsView: BaseCommentsThreadView,
    val comment: Comment
) : io.reactivex.functions.Consumer<Any?> {

    /**
     * The emitted value o is unused; the emission only triggers the request.
     */
    override fun accept(o: Any?) {
        commentsView.dismissProgressDialog()

        val articleId = commentsView.commentsThread.articleId
        val directLink = RestRequest(commentsView.service, "v1/articles/$articleId/directlink/").get().map(ImageUrlMapper(comment.commentKey))

        io.reactivex.internal.observers.ConsumerSingleObserver(
            SwitchConsumer(3, commentsView),
            io.reactivex.functions.Consumer<Throwable> { timber.log.Timber.e(it) }
        ).also {
            // The result is observed through io.reactivex.android.schedulers.AndroidSchedulers.mainThread() before SwitchConsumer(3) receives it.
            directLink.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(it)
            commentsView.disposables.add(it)
        }
    }
}
