/*
 * Logs a throwable's message under the BooksListViewModel tag, empty when null.
 */
package app.bookdetails

import app.logging.Logger2

object ErrorLogger : Function1<Throwable, Unit>
{
    override fun invoke(throwable: Throwable) {
        Logger2.logger.tag("BooksListViewModel").error(throwable.message ?: "")
    }
}
