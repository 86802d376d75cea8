/*
 * Turns a vote response into [likes, hates, vote], the same order VoteCall returns. LikeItVotes
 * and HateItVotes fall back to the comment's current counts when missing, and the vote is the one
 * requested. The element must be a JSON object, or asJsonObject throws.
 */
package app.social

import app.collectiondialog.CommentThreadAdapter
import com.google.gson.JsonElement
import json.JsonUtils

class VoteParseLambda(
    private val info: CommentThreadAdapter.VoteRequest
) : Function1<JsonElement, IntArray> {

    override fun invoke(element: JsonElement): IntArray {
        val json = element.asJsonObject
        return IntArray(3).apply {
            this[0] = JsonUtils.getInt(
                json,
                "LikeItVotes", info.comment.likeVotes
            )
            this[1] = JsonUtils.getInt(
                json,
                "HateItVotes", info.comment.hateVotes
            )
            this[2] = info.vote
        }
    }
}
