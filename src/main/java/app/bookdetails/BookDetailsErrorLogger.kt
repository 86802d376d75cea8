/*
 * Logs a throwable's message under the BookDetailsViewModel tag, using empty text when the message
 * is null.
 */
package app.bookdetails

import app.logging.Logger2

object BookDetailsErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        Logger2.tree.setTag("BookDetailsViewModel")
        Logger2.tree.log(e.message.orEmpty())
    }
}
