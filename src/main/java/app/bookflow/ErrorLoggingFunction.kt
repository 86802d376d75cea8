package app.bookflow

import bookdata.BookAccess
import fx.Function

/**
 * Logs the failure and replaces it with BookAccess.Error so the stream continues.
 */
class ErrorLoggingFunction : Function<Throwable, BookAccess> {
    override fun apply(error: Throwable): BookAccess {
        r30.a_2.a.d(error)
        return BookAccess.Error
    }
}
