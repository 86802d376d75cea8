/*
 * Matches five or more ArticleItems when the first one's headline length times 1.5 plus its
 * preview length reaches 350; claims five items, type 312.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class LongArticleTextRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        // Example: a 100-character headline scores 150, so a preview of 200 characters or more
        // passes; a missing headline or preview counts as 0.
        return items.size >= 5 && (items[0].article.getHeadline(true)?.text?.length ?: 0) * 1.5 +
                (items[0].article.getPreviewText()?.length ?: 0) >= 350
    }

    override fun itemCount(): Int {
        return 5
    }

    override val type: Int
        get() = 312
}
