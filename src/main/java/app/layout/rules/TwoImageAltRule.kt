/*
 * Matches two or more ArticleItems when the first has an image, the same test TwoImageRule uses;
 * claims two items and reports layout type 309.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class TwoImageAltRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 2 && items[0].article.image != null
    }

    override fun itemCount(): Int {
        return 2
    }

    override val type: Int
        get() = 309
}
