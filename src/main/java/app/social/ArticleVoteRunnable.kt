/*
 * Records a vote on an article as an offline action, then recomputes the article's like and hate
 * counts locally and broadcasts them. The stored vote action is inserted or updated. The earlier
 * vote is taken back, read from that stored action if one exists and otherwise from the article's
 * current vote. The new vote is then counted, the three values are written back to the article,
 * and a VoteChangedEvent carrying them is posted.
 */
package app.social

import actions.ArticleVoteAction
import app.cache4.ServiceLocator
import app.reading2.VoteChangedEvent
import app.article2.Article
import com.evsanor.pressreader.android.core.Service
import offline.OfflineActionDbAdapter

class ArticleVoteRunnable(
    private val article: Article,
    private val vote: Int,
    private val service: Service
) : io.reactivex.functions.Action {
    override fun run() {
        val article = article
        val articleId = article.baseLongArticleId
        val prevVote = vote
        val action = ArticleVoteAction(articleId, prevVote)

        val service = service
        // A vote already stored for this article is updated in place under its actionId rather
        // than added as a second row.
        val action1 = OfflineActionDbAdapter.getAction(service, action) as? ArticleVoteAction

        if (action1 == null)
            OfflineActionDbAdapter.insertAction(service, action)
        else
            OfflineActionDbAdapter.updateAction(service, action, action1.actionId)

        var votesLike = article.offsetY
        var votesHate = article.offsetZ

        // take back the previous vote before counting the new one
        if (action1 != null) {
            // action1 was read before the update above, so it still holds the previous vote.
            // Example: 5 likes and 2 hates, a stored vote of 1 and a new vote of 0 give 4 likes
            // and 3 hates.
            if (action1.data.get("vote").asInt != 1) {
                votesHate--
            } else {
                votesLike--
            }
        } else {
            // offsetX holds the article's current vote: 0 is none, 1 a like, and any other value a
            // hate.
            when (article.offsetX) {
                0 -> {}
                1 -> votesLike--
                else -> votesHate--
            }
        }

        // Any vote other than 1, including 0, adds a hate.
        if (prevVote == 1) {
            votesLike++
        } else {
            votesHate++
        }

        // The order is vote, likes, hates, and the event array reads them back in that same order.
        article.setOffset(prevVote, votesLike, votesHate)
        val votes = intArrayOf(article.offsetX, article.offsetY, article.offsetZ)

        ServiceLocator.instance.post(VoteChangedEvent(article.baseLongArticleId, votes))
    }
}
