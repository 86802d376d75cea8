package feed.rules2

import app.catalog.items.ArticleItem
import java.util.LinkedList

class OneItemRule : Rule {
    override val type: Int
        get() = 211
    override val minimumItems: Int
        get() = 2

    /**
     * Matches from one article, although minimumItems reports 2.
     */
    override fun matches(data: LinkedList<Any>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 1
    }

}
