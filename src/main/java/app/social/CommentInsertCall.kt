/*
 * Applies a posted comment to an in-memory CommentThread and returns the same thread. An edit only
 * replaces parentComment's text and attachments. A new comment is built with the current user's
 * profile, a postTimeStamp of -1 and the given offline id, then keyed in commentMap. It is either
 * attached as a reply, with the flat list rebuilt, or appended at the top level, and the thread
 * count rises by one.
 */
package app.social

import android.text.TextUtils
import app.model.UserProfile
import articles2.Attachment
import articles2.Comment
import articles2.CommentThread
import java.util.ArrayList
import java.util.concurrent.Callable

class CommentInsertCall(
    private val isEdit: Boolean,
    private val parentComment: Comment?,
    private val text: String,
    private val attachments: ArrayList<Attachment>,
    private val thread: CommentThread,
    private val offlineId: Long?
) : Callable<CommentThread> {

    override fun call(): CommentThread {
        val thread = thread
        val comment = parentComment
        val text = text
        val attachments = attachments
        // For an edit, parentComment is the comment being edited; if it is null, nothing changes.
        if (isEdit) {
            if (comment != null) {
                comment.rawText = text
                comment.attachments = attachments
            }
        } else {
            // The thread's service must be set, or this throws.
            val service = thread.service!!
            val nickName = thread.nickname
            var postId: String? = null
            val commentForAdd = Comment().apply {
                postId = this.postId
                parent = comment
                rawText = text
                this.attachments = attachments
                // The user name comes from userInfo when present, and otherwise from the service;
                // the nickname comes from the thread.
                service.userInfo.let {
                    if (it != null) {
                        userProfile = UserProfile(it.userName, nickName)
                    } else {
                        userProfile = UserProfile(service.userName, nickName)
                    }
                }
                userAccountNumber = service.accountNumber
                postTimeStamp = -1L
                this.offlineId = this@CommentInsertCall.offlineId
            }
            // A fresh comment has no postId, so the map key falls back to its offline id; for
            // example, offline id 42 gives the key "42".
            if (TextUtils.isEmpty(postId)) {
                postId = commentForAdd.offlineId.toString()
            }

            if (comment != null) {
                thread.commentMap[postId!!] = commentForAdd
                comment.addReply(commentForAdd)
                // rebuild the ordered list from the map
                thread.comments = ArrayList(thread.commentMap.size)
                for (c in thread.commentMap.values) {
                    if (!thread.comments.contains(c)) {
                        thread.addComment(c)
                    }
                }
            } else {
                thread.comments.add(commentForAdd)
                thread.commentMap[postId!!] = commentForAdd
            }
            // The count rises only for new comments, never for edits.
            thread.count = thread.count + 1
        }
        return thread
    }
}
