/*
 * Fetches a license for a book through the helper, passing on the refresh flag, and pairs each
 * emitted license with that same book.
 */
package app.bookflow

import app.bookflow.OpenBookHelper.LicenseWithMessage
import books.Book
import io.reactivex.Single

class BookContentMapper(private val controller: OpenBookHelper, private val refresh: Boolean) : (Book) -> Single<Pair<Book, LicenseWithMessage>> {
    override fun invoke(bookWithContent: Book): Single<Pair<Book, LicenseWithMessage>> = controller.getLicense(bookWithContent, refresh)
            .map(BookPairMapper(bookWithContent))
}
