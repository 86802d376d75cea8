/*
 * Matches at least four ArticleItems when the first two have an image, and only those two are
 * checked; claims four items, type 311.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class FourImageRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 4 && items[0].article.image != null && items[1].article.image != null
    }

    override fun itemCount(): Int {
        return 4
    }

    override val type: Int
        get() = 311
}
