/*
 * Accepts any batch with at least three articles, whatever their images or text, and asks for
 * three items.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Any three articles.
 */
class ThreeItemsRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 3
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 401
}
