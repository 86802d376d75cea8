/*
 * Layout rule of type 208 with the same test as type 202: the first article needs a non-null
 * region and a score of 3 or more.
 */
package feed.rules2

import app.layout.Rule

import app.catalog.items.ArticleItem
import java.util.LinkedList

class FirstItemScoreSecondaryRule: Rule {
    override val type: Int
        get() = 208
    override fun itemCount(): Int = 1

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= itemCount() &&
                items[0].article.region != null &&
                items[0].article.score >= 3
    }

}
