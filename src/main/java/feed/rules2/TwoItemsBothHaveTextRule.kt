package feed.rules2

import app.catalog.items.ArticleItem
import java.util.LinkedList

class TwoItemsBothHaveTextRule : Rule {
    override val type: Int
        get() = 201
    override val minimumItems: Int
        get() = 2

    /**
     * Needs two articles, both with covers.
     */
    override fun matches(data: LinkedList<Any>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 2 &&
                items[0].content.cover != null &&
                items[1].content.cover != null
    }
}
