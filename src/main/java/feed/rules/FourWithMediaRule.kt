/*
 * Accepts a batch when its first four articles all carry an image, with non-article entries
 * skipped, and asks for four items.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Four articles that all have an image.
 */
class FourWithMediaRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 4 && items.take(4).all { it.article.image != null }
    }

    override fun itemCount(): Int {
        return 4
    }

    override val type: Int
        get() = 403
}
