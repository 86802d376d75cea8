/*
 * Accepts any batch with at least four articles, whatever their images, and asks for four items.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Four articles of any kind, shown without images.
 */
class FourItemsRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        // Non-article entries do not count toward the four.
        return items.size >= 4
    }

    override fun itemCount(): Int {
        return 4
    }

    override val type: Int
        get() = 402
}
