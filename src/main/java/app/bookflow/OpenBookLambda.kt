/*
 * Ignores its Unit input, works out how the captured library book should open, and keeps only the
 * license from the resulting details, dropping any message.
 */
package app.bookflow

import io.reactivex.Single
import book.MyLibraryBook

class OpenBookLambda(
    private val parentBook: MyLibraryBook,
    private val source: OpenBookHelper
) : Function1<Unit, Single<OpenBookHelper.LicenseWithMessage>> {
    override fun invoke(value: Unit): Single<OpenBookHelper.LicenseWithMessage> {
        val book = parentBook.libraryBook
        // The open result is resolved with forceRefresh set to false.
        return source.getOpenBookResult(book)
            .flatMap(ResolveOpenBookLambda(source, book, false))
            .map(ToBookRefLambda)
    }
}
