package app.account

import app.books.Book

internal object EmptyResultLambda : (Throwable) -> ax.v_2<Book> {
    /**
     * Any error becomes a Book built from null, so the stream does not fail.
     */
    override fun invoke(err: Throwable): ax.v_2<Book> = ax.v_2.l(Book(null))
}
