/*
 * Adds each book whose cid has no catalog item yet, sets its downloading flag from the remote
 * list, stores it in the database, and then registers it in the catalog.
 */
package app.factories

import book.MyLibraryBook
import books.Book
import books.BookListEmpty
import mylibrary.MyLibraryItemDbAdapter

class SyncLibraryLambda(private val owner: LibraryRepository, private val items: List<BookListEmpty>) : (List<Book>) -> Unit {
    public override fun invoke(it: List<Book>) {
        // Holding the owner's lock makes the lookup and the insert one step for all holders of
        // that lock, so the same cid cannot be added twice.
        synchronized(owner.lock) {
            for (book in it) {
                if (owner.catalog.findItemsByCid(book.getCid()).isEmpty()) {
                    val item = MyLibraryBook(book, null)
                    // True only when a downloading remote entry has this book's id.
                    item.setDownloading(
                            items.filter { found ->
                                found.isDownloading()
                            }.any { found ->
                                found.getId() == book.getId()
                            }
                    )
                    item.id = MyLibraryItemDbAdapter.insert(item)
                    owner.catalog.addItem(item, true)
                }
            }
        }
    }

}
