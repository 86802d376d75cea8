/*
 * Error fallback that discards any throwable and emits an empty library-book list instead.
 */
package app.account

import booksmodel.LibraryBook as BookListEmpty
import io.reactivex.Single

object EmptyOnErrorHandler : (Throwable) -> Single<List<@JvmSuppressWildcards BookListEmpty>> {
    override fun invoke(throwable: Throwable): Single<List<BookListEmpty>> {
        return Single.just(listOf())
    }
}
