/*
 * Replaces the repository's cached book list with the given books. It then adds to the app's media
 * library each book whose cid it finds no match for.
 */
package app.account

import book.MyLibraryBook
import mylibrary.MyLibraryItemDbAdapter
import app.di5.AppRoot
import books.Book

class ImportMissingBooks(
    private val service: DefaultBooksRepository
) : (List<@JvmSuppressWildcards Book>) -> Unit {
    override fun invoke(books: List<@JvmSuppressWildcards Book>) {
        service.cachedBooks = books
        for (book in books) {
            if (AppRoot.getInstance().media.findByCid(book.cid).isEmpty()) {
                val myLibraryBook = MyLibraryBook(book, null)
                // The database insert comes before addItem, so the item enters media with its row
                // id already set.
                myLibraryBook.rowId = MyLibraryItemDbAdapter.insert(myLibraryBook)
                AppRoot.getInstance().media.addItem(myLibraryBook, false)
            }
        }
    }
}
