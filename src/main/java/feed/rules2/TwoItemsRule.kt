/*
 * Layout rule of type 203 that matches any list holding at least two articles, without checking
 * their content.
 */
package feed.rules2

import app.layout.Rule

import app.catalog.items.ArticleItem
import java.util.LinkedList

class TwoItemsRule : Rule {
    override val type: Int
        get() = 203
    override fun itemCount(): Int = 2

    override fun matches(data: LinkedList<*>): Boolean {
        val items = data.filterIsInstance<ArticleItem>()
        return items.size >= 2
    }

}
