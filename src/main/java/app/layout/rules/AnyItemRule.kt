/*
 * Matches when the list holds at least one ArticleItem, ignoring entries of other types; reports
 * itemCount 3 and layout type 314.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class AnyItemRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 1
    }

    override fun itemCount(): Int {
        return 3
    }

    override val type: Int
        get() = 314
}
