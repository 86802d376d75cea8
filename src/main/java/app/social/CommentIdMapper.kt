/*
 * Links the stored action id produced by PostCommentCall to CommentInsertCall. Given that id, or
 * null, it returns a Single that runs CommentInsertCall with the id on subscription to apply the
 * comment to the thread.
 */
package app.social

import articles2.Attachment
import articles2.Comment
import articles2.CommentThread

class CommentIdMapper(
    private val owner: CommentRepository,
    private val isEdit: Boolean,
    private val parentComment: Comment?,
    private val text: String,
    private val attachments: ArrayList<Attachment>,
    private val thread: CommentThread
) : Function1<Long?, io.reactivex.Single<CommentThread>> {
    override fun invoke(id: Long?): io.reactivex.Single<CommentThread> {
        return CommentInsertCall(
            isEdit,
            parentComment,
            text,
            attachments,
            thread,
            id
        ).run {
            io.reactivex.Single.fromCallable(this)
        }
    }
}
