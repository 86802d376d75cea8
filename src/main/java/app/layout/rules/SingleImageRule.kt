/*
 * Matches when the first ArticleItem in the list has an image, however many follow; claims one
 * item and layout type 306.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class SingleImageRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 1 && items[0].article.image != null
    }

    override fun itemCount(): Int {
        return 1
    }

    override val type: Int
        get() = 306
}
