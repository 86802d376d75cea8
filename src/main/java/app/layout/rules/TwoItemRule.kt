/*
 * Matches any list with at least two ArticleItems, without image or text checks; claims two items,
 * type 307.
 */
package app.layout.rules

import app.catalog.items.ArticleItem
import app.layout.Rule
import java.util.LinkedList

class TwoItemRule : Rule {

    override fun matches(data: LinkedList<*>): Boolean {
        return data.filterIsInstance<ArticleItem>().size >= 2
    }

    override fun itemCount(): Int {
        return 2
    }

    override val type: Int
        get() = 307
}
