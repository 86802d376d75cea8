package feed.rules2

import app.catalog.items.ArticleItem
import java.util.LinkedList

class ThreeItemsFirstHasTextRule : Rule {
    override val type: Int
        get() = 204
    override val minimumItems: Int
        get() = 3

    /**
     * Needs three articles; only the first must have a cover.
     */
    override fun matches(data: LinkedList<Any>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 3 &&
                items[0].content.cover != null
    }

}
