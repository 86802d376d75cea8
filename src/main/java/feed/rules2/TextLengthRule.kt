package feed.rules2

import app.catalog.items.ArticleItem
import java.util.LinkedList

class TextLengthRule: Rule {
    override val type: Int
        get() = 210
    override val minimumItems: Int
        get() = 3

    /**
     * Weighted length: 100 block chars and 200 text chars give 150 + 200 = 350, which matches.
     */
    override fun matches(data: LinkedList<Any>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 3 &&
                (items[0].content.textBlock(true)?.text?.length ?: 0) * 1.5 + (items[0].content.text()?.length?: 0) >= 350
    }

}
