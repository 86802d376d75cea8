package feed.rules2

import app.catalog.items.ArticleItem
import java.util.LinkedList

class FirstItemScoreSecondaryRule: Rule {
    override val type: Int
        get() = 208
    override val minimumItems: Int
        get() = 1

    /**
     * Same condition as FirstItemScoreRule; only the type, 208, differs.
     */
    override fun matches(data: LinkedList<Any>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= minimumItems &&
                items[0].content.cover != null &&
                items[0].content.score >= 3
    }

}
