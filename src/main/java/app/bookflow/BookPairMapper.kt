/*
 * Pairs one fixed book with each license it receives, book first and license second.
 */
package app.bookflow

import app.bookflow.OpenBookHelper.LicenseWithMessage
import books.Book

class BookPairMapper(private val book: Book) : (LicenseWithMessage) -> Pair<Book, LicenseWithMessage> {
    override fun invoke(p1: LicenseWithMessage): Pair<Book, LicenseWithMessage> = Pair(book, p1)
}
