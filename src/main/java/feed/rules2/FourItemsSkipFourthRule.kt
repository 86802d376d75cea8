/*
 * Layout rule of type 207 that needs four articles with non-null regions on the first three; the
 * fourth article's region is not checked.
 */
package feed.rules2

import app.layout.Rule

import app.catalog.items.ArticleItem
import java.util.LinkedList

class FourItemsSkipFourthRule: Rule {
    override val type: Int
        get() = 207
    override fun itemCount(): Int = 4

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 4 &&
                items[0].article.region != null &&
                items[1].article.region != null &&
                items[2].article.region != null
    }
}
