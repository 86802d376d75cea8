/*
 * Layout rule of type 210 that needs three articles, where the first one's headline length times
 * 1.5 plus its preview length reaches 350, e.g. 100 * 1.5 + 200.
 */
package feed.rules2

import app.layout.Rule

import app.catalog.items.ArticleItem
import java.util.LinkedList

class TextLengthRule: Rule {
    override val type: Int
        get() = 210
    override fun itemCount(): Int = 3

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 3 &&
                (items[0].article.getHeadline(true)?.text?.length ?: 0) * 1.5 + (items[0].article.getPreviewText()?.length?: 0) >= 350
    }

}
