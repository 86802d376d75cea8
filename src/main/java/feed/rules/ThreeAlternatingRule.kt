/*
 * Accepts three or more articles whose images go present, absent, present across the first three.
 */
package feed.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

/**
 * Three articles where images alternate: the middle one, shown in the centre, has none and the two
 * beside it have one.
 */
class ThreeAlternatingRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        // Only the first three count: if the middle article also has an image, the rule does not
        // match.
        return items.size >= 3 && items[0].article.image != null && items[1].article.image == null &&
                items[2].article.image != null
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 413
}
