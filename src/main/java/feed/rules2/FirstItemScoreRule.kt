/*
 * Layout rule of type 202 that needs one article whose region is non-null and whose score is at
 * least 3; entries that are not articles are ignored.
 */
package feed.rules2

import app.layout.Rule

import app.catalog.items.ArticleItem
import java.util.LinkedList

class FirstItemScoreRule: Rule {
    override val type: Int
        get() = 202
    override fun itemCount(): Int = 1

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= itemCount() &&
                items[0].article.region != null &&
                items[0].article.score >= 3
    }

}
