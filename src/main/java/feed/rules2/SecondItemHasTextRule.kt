package feed.rules2

import app.catalog.items.ArticleItem
import java.util.LinkedList

class SecondItemHasTextRule: Rule {
    override val type: Int
        get() = 209
    override val minimumItems: Int
        get() = 2

    /**
     * Needs two articles; only the second must have a cover.
     */
    override fun matches(data: LinkedList<Any>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 2 &&
                items[1].content.cover != null
    }

}
