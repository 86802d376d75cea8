/*
 * Logs each throwable it is given through Logger2.d and returns nothing.
 */
package app.share

import app.logging.Logger2

object ErrorLogger : (Throwable) -> Unit {

    override operator fun invoke(e: Throwable) {
        Logger2.d(e)
    }
}
