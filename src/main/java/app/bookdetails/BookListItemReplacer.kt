/*
 * Replaces one entry of the view model's related-books success list with an updated item, matched
 * by equality; states other than Success are ignored.
 */
package app.bookdetails

import app.downloads.Resource
import app.books.BooksListItem

class BookListItemReplacer(private val viewModel: BookDetailsViewModel, private val original: BooksListItem): (BooksListItem) -> Unit {
    override fun invoke(updated: BooksListItem) {
        val list = viewModel.relatedBooks.value as? Resource.Success ?: return
        // Every element equal to the original is swapped, so duplicates are all replaced.
        val mapped = list.data.map { if (it == original) updated else it }
        viewModel.relatedBooks.value = Resource.Success(mapped, false)
    }
}
