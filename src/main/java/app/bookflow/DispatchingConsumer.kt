/*
 * Routes an Rx value by kind. Kind 0 resets the library controller and logs any failure instead of
 * letting it reach the stream. Kind 1 copies the author and account data of a loaded comment
 * thread into the comment being written, posting handler codes before and after the copy. Any
 * other kind passes the value to target, invoked as a function.
 */
package app.bookflow

import android.text.TextUtils
import articles2.CommentThread
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import io.reactivex.functions.Consumer

class DispatchingConsumer(private val kind: Int, private val target: Any) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val controller = target as MyLibraryController
                try {
                    controller.resetMyLibraryControllerIfClosed()
                } catch (e: Throwable) {
                    timber.log.Timber.e(e)
                }
            }
            1 -> {
                // The value must be a CommentThread and the target an AddCommentView, or these
                // casts throw.
                val loaded = value as CommentThread
                val view = target as AddCommentView
                // Code 200005 is posted before the copy and 200001 after it, so the comment is
                // already filled in when the second message is queued.
                view.handler.sendEmptyMessage(200005)
                val comment = view.comment
                // The service and the fields after the three author checks are always overwritten,
                // even when the comment already holds values.
                comment.service = loaded.service
                // Values already entered by the user are kept
                if (TextUtils.isEmpty(comment.authorName)) {
                    comment.authorName = loaded.authorName
                }
                if (TextUtils.isEmpty(comment.authorEmail)) {
                    comment.authorEmail = loaded.authorEmail
                }
                if (TextUtils.isEmpty(comment.authorLocation)) {
                    comment.authorLocation = loaded.authorLocation
                }
                comment.avatarUrl = loaded.avatarUrl
                comment.profileUrl = loaded.profileUrl
                comment.userId = loaded.userId
                comment.accountType = loaded.accountType
                comment.status = loaded.status
                comment.role = loaded.role
                view.handler.sendEmptyMessage(200001)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                (target as Function1<Any?, Any?>).invoke(value)
            }
        }
    }
}
