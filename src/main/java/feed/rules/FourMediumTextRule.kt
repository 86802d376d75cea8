/*
 * Accepts four or more articles when the first two have images and the first article's text score
 * reaches 300.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Four articles, the first two with images; the first one's score (title length times 1.5 plus
 * summary length) must reach 300.
 */
class FourMediumTextRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        // Missing text counts as zero. An 80-character headline scores 120, so a 180-character
        // preview brings it to 300.
        return items.size >= 4 && items[0].article.image != null && items[1].article.image != null &&
                (items[0].article.getHeadline(true)?.text?.length ?: 0) * 1.5 + (items[0].article.getPreviewText()?.length ?: 0) >= 300
    }

    override fun itemCount(): Int {
        return 4
    }

    override val type: Int
        get() = 406
}
