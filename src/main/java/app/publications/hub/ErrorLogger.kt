/*
 * Singleton function object that hands every Throwable it receives to Logger2.d.
 */
package app.publications.hub

import app.logging.Logger2

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        Logger2.d(p1)
    }
}
