/*
 * Matches three or more ArticleItems when the first two have images and the first headline's
 * length times 1.5 plus the third item's preview length reaches 350; claims three items, type 305.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class ThreeMixedRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        // the summary length is taken from the third item
        return items.size >= 3 && items[0].article.image != null && items[1].article.image != null &&
                (items[0].article.getHeadline(true)?.text?.length ?: 0) * 1.5 + (items[2].article.getPreviewText()?.length ?: 0) >= 350
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 305
}
