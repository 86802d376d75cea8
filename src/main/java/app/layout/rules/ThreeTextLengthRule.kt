/*
 * Matches three or more ArticleItems when the first has an image and scores at least 300 as
 * headline length times 1.5 plus preview length; claims three items, type 304.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class ThreeTextLengthRule: Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        // Example: a 120-character headline scores 180, so the preview needs at least 120
        // characters.
        return items.size >= 3 && items[0].article.image != null && (items[0].article.getHeadline(true)?.text?.length ?: 0) * 1.5 +
                (items[0].article.getPreviewText()?.length ?: 0) >= 300
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 304
}
