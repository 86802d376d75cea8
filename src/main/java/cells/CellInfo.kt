/*
 * Each subclass fixes viewType through the base constructor. isSameAs decides whether two rows are
 * one, ignoring descriptions and all but the first publication.
 */
package cells

import app.downloads.NewspaperItem

/**
 * One row of the onboarding publication grid: a header (view type 2) or a cell of publications
 * (view type 1).
 */
sealed class CellInfo(val viewType: Int) {

    enum class HeaderType { Top, Big }

    class Header(val type: HeaderType, val title: String, val description: String) : CellInfo(2)

    class Publications(val items: List<NewspaperItem>) : CellInfo(1)

    /** The same row: headers by title, cells by their first publication's cid. */
    fun isSameAs(other: CellInfo): Boolean = when {
        this is Header && other is Header -> type == other.type && title == other.title
        /**
         * Two empty cells match, as both sides are null; an empty cell never matches a filled one.
         */
        this is Publications && other is Publications -> items.firstOrNull()?.cid == other.items.firstOrNull()?.cid
        else -> false
    }
}
