/*
 * Record of one collection an article was saved in; the companion joins the names of a list of
 * them for display.
 */
package app.pages

import java.util.Date

/** A collection that an article is saved in, and when it was saved there. */
class PageItem(
    @JvmField val id: String,
    @JvmField val name: String?,
    @JvmField val savedDate: Date
) {
    companion object {
        /** The names of the collections, comma separated (empty for none). */
        @JvmStatic
        fun joinCollectionTitles(items: List<PageItem>): String =
            items.mapNotNull { it.name?.takeIf { name -> name.isNotEmpty() } }.joinToString(", ")
    }
}
