/*
 * Accepts three or more articles when the first headline's weighted length plus the second
 * article's preview length reaches 350.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Three articles in two text columns; the score mixes the first title with the second article's
 * summary.
 */
class ThreeMixedTextRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        // A 60-character headline scores 90, and a 260-character preview on the second article
        // brings the total to exactly 350, which matches.
        return items.size >= 3 &&
                (items[0].article.getHeadline(true)?.text?.length ?: 0) * 1.5 + (items[1].article.getPreviewText()?.length ?: 0) >= 350
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 415
}
