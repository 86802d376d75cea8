package feed.rules2

import app.catalog.items.ArticleItem
import java.util.LinkedList

class FourItemsSkipFourthRule: Rule {
    override val type: Int
        get() = 207
    override val minimumItems: Int
        get() = 4

    /**
     * Needs four articles with covers on the first three; the fourth is not checked.
     */
    override fun matches(data: LinkedList<Any>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 4 &&
                items[0].content.cover != null &&
                items[1].content.cover != null &&
                items[2].content.cover != null
    }
}
