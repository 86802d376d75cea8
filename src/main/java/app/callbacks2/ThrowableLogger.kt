/*
 * Function object that passes every throwable it receives to Logger2.d.
 */
package app.callbacks2

import app.logging.Logger2

object ThrowableLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) { Logger2.d(e) }
}
