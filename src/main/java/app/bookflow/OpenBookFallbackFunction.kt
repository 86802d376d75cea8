/*
 * Recovers a failed book load by renewing the library book's license; when there is no library
 * book, it re-emits the same error.
 */
package app.bookflow

import app.bookflow.OpenBookHelper.OpenBookResult
import book.MyLibraryBook
import io.reactivex.Single

class OpenBookFallbackFunction(private val book: MyLibraryBook?, private val controller: OpenBookHelper) : (Throwable) -> Single<OpenBookResult> {
    override fun invoke(it: Throwable): Single<OpenBookResult> =
            book?.let { controller.renewLicense(it) } ?: Single.error(it)
}
