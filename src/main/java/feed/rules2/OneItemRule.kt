/*
 * Layout rule of type 211 that matches whenever the list holds at least one article, whatever its
 * region or text; other entries are skipped.
 */
package feed.rules2

import app.layout.Rule

import app.catalog.items.ArticleItem
import java.util.LinkedList

class OneItemRule : Rule {
    override val type: Int
        get() = 211
    override fun itemCount(): Int = 2

    /**
     * Matches from one article, although itemCount reports 2.
     */
    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 1
    }

}
