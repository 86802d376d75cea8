/*
 * Puts a base URL and a list of library items into one Pair, which the zip in
 * MyLibraryViewModel.loadItems uses to join its two results.
 */
package app.handlers

import app.library.LibraryItem

object DataPairCombiner : Function2<String, List<LibraryItem>, Pair<String, List<LibraryItem>>> {
    override fun invoke(
        baseUrl: String,
        items: List<LibraryItem>
    ): Pair<String, List<LibraryItem>> {
        return Pair(baseUrl, items)
    }
}
