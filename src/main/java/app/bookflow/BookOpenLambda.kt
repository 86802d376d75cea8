/*
 * Ignores its Unit input and returns whatever resolving the captured book through the helper
 * yields.
 */
package app.bookflow

import books.Book

class BookOpenLambda(
    private val source: OpenBookHelper,
    private val book: Book
) : Function1<Unit, Any> {
    override fun invoke(value: Unit): Any {
        return source.resolveBook(book)
    }
}
