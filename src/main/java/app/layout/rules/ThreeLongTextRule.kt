/*
 * Matches at least three ArticleItems whose first headline is 90 characters or longer; a missing
 * headline counts as length 0. Claims three items, type 302.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class ThreeLongTextRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 3 && (items[0].article.getHeadline(true)?.text?.length ?: 0) >= 90
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 302
}
