/*
 * On success, sets the owner's cached flag; the loaded items themselves are ignored.
 */
package app.articles

import app.catalog.items.ListItem

class MarkLoadedAction(private val owner: CachedProvider<BaseFeed>) : (List<ListItem>) -> Unit {
    override fun invoke(items: List<ListItem>) {
        owner.cached = true
    }
}
