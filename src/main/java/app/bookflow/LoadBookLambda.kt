/*
 * Turns a pair of a book and a license into a deferred pair of the newly created library item and
 * that same license.
 */
package app.bookflow

import io.reactivex.Single
import book.MyLibraryBook
import books.Book

class LoadBookLambda(
    private val service: OpenBookHelper,
    private val forceRefresh: Boolean
) : Function1<Pair<Book?, OpenBookHelper.LicenseWithMessage>, Single<Pair<MyLibraryBook, OpenBookHelper.LicenseWithMessage>>> {
    override fun invoke(pair: Pair<Book?, OpenBookHelper.LicenseWithMessage>): Single<Pair<MyLibraryBook, OpenBookHelper.LicenseWithMessage>> {
        val (book, content) = pair
        // The book must not be null; a null throws before createLibraryItem is called. Only the
        // license is passed in, and the whole content object is attached again to the created
        // item.
        return service.createLibraryItem(book!!, content.license, forceRefresh).map(
            PairWithSourceLambda(
                content
            )
        )
    }
}
