/*
 * A layout rule that accepts a batch when its first eight articles all carry an image, with
 * non-article entries skipped, and asks for eight items.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Eight articles that all have an image.
 */
class EightWithMediaRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 8 && items.take(8).all { it.article.image != null }
    }

    override fun itemCount(): Int {
        return 8
    }

    override val type: Int
        get() = 408
}
