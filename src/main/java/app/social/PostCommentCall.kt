/*
 * Builds and stores the offline CommentAction for a new comment, a reply or an edit, and returns
 * the Long from the store. A request counts as an edit only when parentComment has a nonzero
 * offline id. Edits force the method "PostComment" and replace that stored action's data;
 * everything else is inserted as a new action for the current service. The reply target is
 * referenced by postId, or by offline id when it has none.
 */
package app.social

import actions.CommentAction
import com.google.gson.JsonObject
import articles2.Attachment
import articles2.Comment
import articles2.CommentThread
import offline.OfflineActionDbAdapter
import java.util.ArrayList
import java.util.concurrent.Callable

class PostCommentCall(
    private val owner: CommentRepository,
    private val isEdit: Boolean,
    private val parentComment: Comment?,
    private val method: String,
    private val thread: CommentThread,
    private val text: String,
    private val attachments: ArrayList<Attachment>?
) : Callable<Long> {

    override fun call(): Long {
        var method = this.method
        val thread = thread
        val comment = parentComment
        // Example: isEdit true with an offline id of 0 is handled as a new comment and inserted,
        // not updated.
        val isEdit = isEdit && comment != null && comment.offlineId != null && comment.offlineId != 0L
        var hasParent = false
        // Replying to a comment that already has a parent targets that parent instead.
        val replyTarget: Comment? = if (comment != null) {
            val parent = comment.parent
            if (parent != null) {
                hasParent = true
                parent
            } else {
                comment
            }
        } else {
            null
        }

        if (isEdit) {
            method = "PostComment"
        }

        // An edit of a top-level comment carries no parent reference, while an edit of a reply
        // keeps its parent.
        val targetComment = if (!isEdit || hasParent) replyTarget else null
        val commentIssue = thread.issueId
        val articleIssue = thread.articleId
        val title = thread.subject
        val action = CommentAction(0)
        action.actionOnItem = articleIssue

        action.data = JsonObject().apply {
            addProperty("method", method)
            addProperty("issue_id", commentIssue)
            addProperty("article_id", articleIssue)
            addProperty("subject", title)
            addProperty("text", text)
        }
        targetComment?.apply {
            // A server postId is preferred. Only comments without one are referenced through
            // offline_parent_comment_id, which loadComments reads back to link replies.
            postId?.let {
                action.data.addProperty("parent_comment_id", postId)
            } ?: let {
                action.data.addProperty(
                    "offline_parent_comment_id",
                    offlineId
                )
            }
        }
        if (attachments != null && attachments.size > 0) {
            // Example: file ids 7 and 9 give "&fileIds=7&fileIds=9", with a leading &.
            var fileIds = ""
            for (attachment in attachments) {
                fileIds = "$fileIds&fileIds=${attachment.fileId}"
            }
            action.data.addProperty("attachments", fileIds)
        }

        return owner.run {
            if (isEdit && comment != null) {
                serviceManager.getCurrentService()
                // The edited comment's offline id selects the row whose data is replaced.
                OfflineActionDbAdapter.updateActionData(action, comment.offlineId!!)
            } else {
                OfflineActionDbAdapter.insertAction(serviceManager.getCurrentService(), action)
            }
        }
    }
}
