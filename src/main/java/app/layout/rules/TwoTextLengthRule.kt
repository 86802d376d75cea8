/*
 * Matches two or more ArticleItems when the second has an image and the first scores at least 450
 * as headline length times 1.5 plus preview length; claims two items, type 308.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class TwoTextLengthRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 2 && items[1].article.image != null &&
                (items[0].article.getHeadline(true)?.text?.length ?: 0) * 1.5 + (items[0].article.getPreviewText()?.length ?: 0) >= 450
    }

    override fun itemCount(): Int {
        return 2
    }

    override val type: Int
        get() = 308
}
