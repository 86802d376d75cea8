/*
 * Swallows any error by emitting a Book built with null, and LoadBookLambda uses it as its
 * fallback.
 */
package app.factories

import io.reactivex.Single
import books.Book

class FallbackBookLambda : (Throwable) -> Single<Book> {
    public override fun invoke(it: Throwable): Single<Book> = Single.just(Book(null))

    companion object {
        val INSTANCE: FallbackBookLambda = FallbackBookLambda()
    }
}
