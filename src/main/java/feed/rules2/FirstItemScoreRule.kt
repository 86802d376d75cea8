package feed.rules2

import app.catalog.items.ArticleItem
import java.util.LinkedList

class FirstItemScoreRule: Rule {
    override val type: Int
        get() = 202
    override val minimumItems: Int
        get() = 1

    /**
     * Needs one article with a cover and a score of at least 3.
     */
    override fun matches(data: LinkedList<Any>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= minimumItems &&
                items[0].content.cover != null &&
                items[0].content.score >= 3
    }

}
