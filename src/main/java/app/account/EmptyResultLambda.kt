/*
 * Error fallback that swaps any failure for a Single of Book(null).
 */
package app.account

import books.Book

internal object EmptyResultLambda : (Throwable) -> io.reactivex.Single<Book> {
    override fun invoke(err: Throwable): io.reactivex.Single<Book> = io.reactivex.Single.just(Book(null))
}
