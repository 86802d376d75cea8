/*
 * Accepts a batch when none of its first six articles has an image, with non-article entries
 * skipped, and asks for six items.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Six articles none of which has an image.
 */
class SixNoMediaRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 6 && items.take(6).none { it.article.image != null }
    }

    override fun itemCount(): Int {
        return 6
    }

    override val type: Int
        get() = 409
}
