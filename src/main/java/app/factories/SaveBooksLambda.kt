/*
 * For each book, finds the media item keyed by "book_id_" plus the book's cid, attaches the book
 * when that item is a MyLibraryBook, and writes the item back to the database, then emits Unit.
 */
package app.factories

import app.di5.AppRoot
import io.reactivex.Single
import book.MyLibraryBook
import books.Book
import mylibrary.MyLibraryItemDbAdapter

class SaveBooksLambda : (List<Book>) -> Single<Unit> {
    public override fun invoke(it: List<Book>): Single<Unit> {
        for (book in it) {
            val item = AppRoot.getInstance().getMedia().findByIssueId(
                    "book_id_" + book.cid
            )
            val x = item as? MyLibraryBook
            // A missing item, or an item of another type, is skipped silently.
            if (x != null) {
                x.libraryBook = book
                MyLibraryItemDbAdapter.update(x)
            }
        }
        return Single.just(Unit)
    }

    companion object {
        val INSTANCE: SaveBooksLambda = SaveBooksLambda()
    }
}
