/*
 * Drops items of type 8 once owner.loaded is true. Each call sets loaded, so only the first batch
 * after loaded was cleared keeps those items.
 */
package app.articles

import app.catalog.items.ListItem

class SkipLoadedFilter(private val owner: BookmarksFeed) : (List<ListItem>) -> MutableList<ListItem> {
    override fun invoke(it: List<ListItem>): MutableList<ListItem> {
        val result = mutableListOf<ListItem>()
        for (item in it) {
            if (owner.loaded && item.type == 8) {
                continue
            }
            result.add(item)
        }
        owner.loaded = true

        return result
    }
}
