/*
 * Turns a menu row's choice callback into onSelect and drops the position, so a subclass acts on
 * its stored source, page set and pages.
 */
package app.menu

import articles2.PageSet

/**
 * The choice of a page-set menu row: it knows the page set (null for a new selection) and the
 * pages, and onSelect does the row's action. selectedPages is the live page selection of the
 * screen.
 */
abstract class ThumbnailSelection(
    @JvmField val source: Any?,
    @JvmField val pageSet: PageSet?,
    @JvmField val pages: Set<Int>?,
) : MenuItem2.ChoiceListener {
    @JvmField
    var selectedPages: Set<Int>? = null

    abstract fun onSelect()

    override fun onChoice(position: Int) {
        onSelect()
    }
}
