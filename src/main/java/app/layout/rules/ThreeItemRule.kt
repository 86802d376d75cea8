/*
 * Matches any list with three or more ArticleItems, with no image or text checks; claims three
 * items, type 301.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class ThreeItemRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        return data.filterIsInstance<ArticleItem>().size >= 3
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 301
}
