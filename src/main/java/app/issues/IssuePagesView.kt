/*
 * Contract for a screen that gets an issue's page image URLs and reading direction in a single
 * call.
 */
package app.issues

/** A view that shows an issue's pages from their image URLs. */
interface IssuePagesView {

    /** The pages' image URLs, in page order, and whether the issue reads right to left. */
    class Pages(val urls: List<String>, val isRightToLeft: Boolean)

    fun showPages(pages: Pages)
}
