/*
 * Accepts three or more articles when the first one has an image; the second and third are not
 * checked.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Three articles, the first with an image beside the other two.
 */
class ThreeLeadingMediaRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 3 && items[0].article.image != null
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 404
}
