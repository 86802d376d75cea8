/*
 * Matches when at least six ArticleItems are present and each of the first six has an image; one
 * missing image rejects the list. Claims six items, type 313.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class SixImageRule: Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 6 && items[0].article.image != null && items[1].article.image != null &&
                items[2].article.image != null && items[3].article.image != null && items[4].article.image != null &&
                items[5].article.image != null
    }

    override fun itemCount(): Int {
        return 6
    }

    override val type: Int
        get() = 313
}
