/*
 * Layout rule of type 209 that needs two articles, the second with a non-null region; the first
 * article is not checked.
 */
package feed.rules2

import app.layout.Rule

import app.catalog.items.ArticleItem
import java.util.LinkedList

class SecondItemHasTextRule: Rule {
    override val type: Int
        get() = 209
    override fun itemCount(): Int = 2

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 2 &&
                items[1].article.region != null
    }

}
