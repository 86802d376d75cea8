/*
 * Ignores its Unit input, fetches the captured book from the helper's repository with the given
 * forceRefresh, and wraps the fetched content as a license with no message.
 */
package app.bookflow

import io.reactivex.Single
import books.Book

class FetchBookLambda(
    private val source: OpenBookHelper,
    private val book: Book,
    private val forceRefresh: Boolean
) : Function1<Unit, Single<OpenBookHelper.LicenseWithMessage>> {
    override fun invoke(value: Unit): Single<OpenBookHelper.LicenseWithMessage> {
        return source.booksRepository.fetchBook(book, forceRefresh).map(ToBookRefMapper)
    }
}
