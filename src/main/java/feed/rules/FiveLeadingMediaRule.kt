/*
 * Accepts a batch of at least five articles whose first three carry images; the fourth and fifth
 * may have none.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Five articles of which the first three have images.
 */
class FiveLeadingMediaRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        // The indexes count articles only, because non-article entries were filtered out.
        return items.size >= 5 && items[0].article.image != null && items[1].article.image != null &&
                items[2].article.image != null
    }

    override fun itemCount(): Int {
        return 5
    }

    override val type: Int
        get() = 405
}
