/*
 * Ignores its Unit input, loads the book through the helper's repository with the refresh flag,
 * maps the result with OpenBookResultMapping, and on any error hands over to
 * OpenBookFallbackFunction.
 */
package app.bookflow

import app.bookflow.OpenBookHelper.OpenBookResult
import book.MyLibraryBook
import books.Book
import io.reactivex.Single

class OpenBookResultMapper(private val controller: OpenBookHelper, private val book: Book, private val refresh: Boolean, private val bookState : MyLibraryBook?) : (Unit) -> Single<OpenBookResult> {
    override fun invoke(p1: Unit): Single<OpenBookResult> = controller.bookRepository.loadBook(book, refresh)
            .map(OpenBookResultMapping)
            .onErrorResumeNext(OpenBookFallbackFunction(bookState, controller))
}
