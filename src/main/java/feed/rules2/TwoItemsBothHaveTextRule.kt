/*
 * Layout rule of type 201 that needs two articles with non-null regions; entries that are not
 * articles are dropped before indexing.
 */
package feed.rules2

import app.layout.Rule

import app.catalog.items.ArticleItem
import java.util.LinkedList

class TwoItemsBothHaveTextRule : Rule {
    override val type: Int
        get() = 201
    override fun itemCount(): Int = 2

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 2 &&
                items[0].article.region != null &&
                items[1].article.region != null
    }
}
