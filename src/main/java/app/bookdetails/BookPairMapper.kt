/*
 * Pairs the book given at construction with each BookAccess passed in, book first.
 */
package app.bookdetails

import books.Book
import books.BookAccess

internal class BookPairMapper(private val book: Book) : (BookAccess) -> Pair<Book, BookAccess> {

    override fun invoke(p1: BookAccess): Pair<Book, BookAccess> {
        return Pair(book, p1)
    }
}
