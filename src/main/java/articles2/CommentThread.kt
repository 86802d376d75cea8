/*
 * Builds an article's comment tree from a GetArticleThread reply. parse reads the thread fields,
 * indexes every post by postId and links each reply to its parent. It then lists the top-level
 * comments with their replies through addComment. The map, the list and count are replaced on each
 * parse.
 */
package articles2

import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * The comments of one article: [commentMap] holds every comment by post id, [comments] the same
 * comments in reading order (each comment followed by its replies), [count] the total.
 */
class CommentThread {
    @JvmField var service: Service? = null
    @JvmField var comments: ArrayList<Comment> = ArrayList()
    /**
     * Keyed by postId in the order of the Posts array. A repeated postId replaces the earlier
     * comment but keeps the first position.
     */
    @JvmField var commentMap: LinkedHashMap<String, Comment> = LinkedHashMap()
    @JvmField var count: Int = 0
    @JvmField var articleId: String? = null
    @JvmField var issueId: String? = null
    @JvmField var subject: String? = null
    @JvmField var title: String? = null
    @JvmField var nickname: String? = null
    @JvmField var userVote: Int = 0
    @JvmField var voteUpCount: Int = 0
    @JvmField var voteDownCount: Int = 0

    /** Adds the comment, then its replies depth first, so a reply follows its parent. */
    fun addComment(comment: Comment) {
        comments.add(comment)
        comment.replies?.forEach { addComment(it) }
    }

    /** Reads a GetArticleThread reply (PascalCase keys, camelCase accepted too). */
    fun parse(service: Service, json: JsonObject) {
        this.service = service
        articleId = string(json, "ArticleId")
        issueId = string(json, "IssueId")
        subject = string(json, "Subject")
        title = subject
        nickname = string(json, "Nickname")
        userVote = int(json, "CurrentVote")
        voteUpCount = int(json, "LikeItVotes")
        voteDownCount = int(json, "HateItVotes")

        commentMap = LinkedHashMap()
        val posts = get(json, "Posts")
        if (posts != null && posts.isJsonArray) {
            for (item in posts.asJsonArray) {
                val comment = Comment(item.asJsonObject)
                // A post without a postId cannot be indexed and is dropped.
                val key = comment.postId ?: continue
                commentMap[key] = comment
            }
        }
        // Replies are linked to their parents; a reply whose parent is not in the thread stays
        // top-level.
        val topLevel = ArrayList<Comment>()
        for (comment in commentMap.values) {
            // An empty or "0" parentPostId means no parent, and a post naming itself as parent
            // also stays top-level.
            val parent = comment.parentPostId?.takeIf { it.isNotEmpty() && it != "0" }?.let { commentMap[it] }
            if (parent != null && parent !== comment) parent.addReply(comment) else topLevel.add(comment)
        }
        comments = ArrayList(commentMap.size)
        // Posts 1 (parent "0"), 2 (parent "1") and 3 (parent "9", absent) give topLevel 1 and 3.
        // comments is then 1, 2, 3 when 2 is among 1's replies.
        topLevel.forEach { addComment(it) }
        // Counts every indexed post, replies included.
        count = commentMap.size
    }

    private fun get(json: JsonObject, key: String): JsonElement? =
        (json.get(key) ?: json.get(key.replaceFirstChar { it.lowercaseChar() }))?.takeUnless { it.isJsonNull }

    private fun string(json: JsonObject, key: String): String? = get(json, key)?.asString

    private fun int(json: JsonObject, key: String): Int = get(json, key)?.asInt ?: 0
}
