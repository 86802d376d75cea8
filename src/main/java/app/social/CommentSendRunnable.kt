/*
 * Settles a comment's offline state. A comment with a nonzero offline id has the stored action
 * with that id deleted. Otherwise, if the comment has a postId, a CommentPostAction with the
 * article, post and issue ids is stored. A comment with neither leaves the store unchanged.
 */
package app.social

import actions.CommentPostAction
import android.text.TextUtils
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import articles2.Comment
import offline.OfflineActionDbAdapter
import yr.OfflineActionValues

class CommentSendRunnable(
    private val comment: Comment,
    private val service: Service,
    private val issueId: String,
    private val articleId: String
) : io.reactivex.functions.Action {
    override fun run() {
        val comment = comment
        val id: Long? = comment.offlineId

        val service = service
        // Both null and 0 count as having no offline id.
        if (id != null && id != 0L) {
            OfflineActionValues.deleteAction(service, id)
        } else {
            var postId = comment.postId
            if (!TextUtils.isEmpty(postId)) {
                postId = comment.postId
                val action = CommentPostAction().apply {
                    // The postId keys the action as actionOnItem and is also repeated in its data.
                    actionOnItem = postId
                    data = JsonObject().apply {
                        addProperty("article_id", articleId)
                        addProperty("post_id", postId)
                        addProperty("issue_id", issueId)
                    }
                }
                OfflineActionDbAdapter.insertAction(service, action)
            }
        }
    }
}
