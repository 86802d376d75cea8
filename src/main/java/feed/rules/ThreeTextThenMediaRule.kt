/*
 * Accepts three or more articles when the first has no image and the second has one; the third is
 * not checked.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Three articles: the first is text only and the second brings the image.
 */
class ThreeTextThenMediaRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 3 && items[0].article.image == null && items[1].article.image != null
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 414
}
