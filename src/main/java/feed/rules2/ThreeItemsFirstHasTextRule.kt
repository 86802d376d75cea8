/*
 * Layout rule of type 204 that needs three articles, the first with a non-null region; the other
 * two are not checked.
 */
package feed.rules2

import app.layout.Rule

import app.catalog.items.ArticleItem
import java.util.LinkedList

class ThreeItemsFirstHasTextRule : Rule {
    override val type: Int
        get() = 204
    override fun itemCount(): Int = 3

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 3 &&
                items[0].article.region != null
    }

}
