/*
 * Matches when there are at least three ArticleItems and the first three all have images; later
 * items are not inspected. Claims three items, layout type 303.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class ThreeImageRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 3 && items[0].article.image != null && items[1].article.image != null &&
                items[2].article.image != null
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 303
}
