/*
 * Reloads the shown book's details when a download-complete event carries the same content id.
 * Events for other books are ignored.
 */
package app.bookdetails

import books.Book
import app.events2.BookDownloadComplete

class ReloadIfSameBookHandler(
    private val book: Book,
    private val viewModel: BookDetailsViewModel
) : Function1<BookDownloadComplete, Unit> {

    override fun invoke(event: BookDownloadComplete) {
        val eventBook = event.myLibraryItem
        if (eventBook.cid == book.cid) {
            viewModel.loadBook(book.cid)
        }
    }
}
