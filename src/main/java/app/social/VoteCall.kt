/*
 * Records a vote on a comment as an offline VoteAction and returns the new counts as [likes,
 * hates, vote]. A vote already stored for the same post is updated rather than duplicated. The
 * previous vote is taken back, read from that stored action when present and otherwise from the
 * comment's currentVote, before the new vote is counted. The comment's own fields are not changed
 * here.
 */
package app.social

import actions.VoteAction
import app.collectiondialog.CommentThreadAdapter
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import json.JsonUtils
import offline.OfflineActionDbAdapter
import java.util.concurrent.Callable

class VoteCall(
    private val issueId: String,
    private val info: CommentThreadAdapter.VoteRequest,
    private val service: Service
) : Callable<IntArray> {

    override fun call(): IntArray {
        val info = info
        val postId = info.comment.postId
        val vote = info.vote

        val action = VoteAction()
        action.actionOnItem = postId
        action.data = JsonObject().apply {
            addProperty("issue_id", issueId)
            addProperty("post_id", postId)
            addProperty("vote", vote)
        }

        val service1 = service
        // Looked up before the insert or update, so action1 still holds the previous vote.
        val action1 = OfflineActionDbAdapter.getAction(service1, action) as VoteAction?

        if (action1 == null)
            OfflineActionDbAdapter.insertAction(service1, action)
        else
            OfflineActionDbAdapter.updateAction(service1, action, action1.actionId)

        val comment = info.comment
        var likeVotes = comment.likeVotes
        var hateVotes = comment.hateVotes

        // take back the previous vote before counting the new one
        if (action1 != null) {
            // A missing vote reads as 0 and counts as a hate. Example: 3 likes, 1 hate, a stored
            // vote of 1 and a new vote of 1 leave 3 likes and 1 hate.
            if (JsonUtils.getInt(action1.data, "vote", 0) != 1) {
                hateVotes--
            } else {
                likeVotes--
            }
        } else {
            when (comment.currentVote) {
                0 -> {}
                1 -> likeVotes--
                else -> hateVotes--
            }
        }

        // Any vote other than 1 adds a hate.
        if (vote == 1) {
            likeVotes++
        } else {
            hateVotes++
        }

        // This order is likes, hates, vote; ArticleVoteRunnable puts the vote first.
        return intArrayOf(likeVotes, hateVotes, vote)
    }
}
