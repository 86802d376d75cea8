/*
 * Removes the given book from a paged result only when it is the sole item, leaving an empty list;
 * other results pass unchanged.
 */
package app.bookdetails

import books.Book
import nj.BooksPagedResult

internal class ExcludeSameBookFilter(private val book: Book) : Function1<BooksPagedResult, BooksPagedResult> {
    override fun invoke(it: BooksPagedResult): BooksPagedResult {
        return if (it.items.size == 1) {
            it.copy(items = it.items.filterNot { it.cid == book.cid })
        } else it
    }
}
