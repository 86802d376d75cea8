/*
 * Logs a throwable's message under the BOOK tag, or an empty string when the message is null.
 */
package app.publications.hub

import io.reactivex.functions.Consumer
import app.logging.Logger2

object BookErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Logger2.logger.tag("BOOK")
        Logger2.logger.error(throwable.message ?: "")
    }
}
