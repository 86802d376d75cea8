/*
 * Turns a book into a deferred pair of that same book and the license fetched for it, for use as a
 * flatMap step in an Rx chain.
 */
package app.bookflow

import io.reactivex.Single
import books.Book

class BookContentLambda(
    private val source: OpenBookHelper
) : Function1<Book, Single<Pair<Book, OpenBookHelper.LicenseWithMessage>>> {
    override fun invoke(bookWithContent: Book): Single<Pair<Book, OpenBookHelper.LicenseWithMessage>> {
        return source.getLicense(bookWithContent, false)
            .map(PairWithBookLambda(bookWithContent))
    }
}
