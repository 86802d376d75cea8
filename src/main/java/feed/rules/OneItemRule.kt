/*
 * Accepts any batch that holds at least one article. Its item count is four, while a match needs
 * only one article.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Fallback: matches from one article and takes up to four into the compact list.
 */
class OneItemRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 1
    }

    override fun itemCount(): Int {
        return 4
    }

    override val type: Int
        get() = 416
}
