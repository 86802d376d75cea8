/*
 * Logs an Rx error and replaces it with BookAccess.Error, so the stream goes on with that value
 * instead of failing.
 */
package app.bookflow

import books.BookAccess
import io.reactivex.functions.Function

class ErrorLoggingFunction : Function<Throwable, BookAccess> {
    override fun apply(error: Throwable): BookAccess {
        timber.log.Timber.e(error)
        return BookAccess.Error
    }
}
