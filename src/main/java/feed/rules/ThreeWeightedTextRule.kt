/*
 * Accepts three or more articles when the first one has an image and a text score of at least 300.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Three articles with the first in the centre: it needs an image and a score (title length times
 * 1.5 plus summary length) of at least 300.
 */
class ThreeWeightedTextRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        // With no preview, the headline alone must reach 200 characters, because 200 times 1.5 is
        // 300.
        return items.size >= 3 && items[0].article.image != null &&
                (items[0].article.getHeadline(true)?.text?.length ?: 0) * 1.5 + (items[0].article.getPreviewText()?.length ?: 0) >= 300
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 410
}
