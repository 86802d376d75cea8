/*
 * Logs an info line when search observing starts. It can be passed wherever a function taking Unit
 * is expected.
 */
package app.search

import app.logging.Logger2 as Logger

object SearchStartLogger : (Unit) -> Unit {
    override fun invoke(value: Unit) {
        Logger.i("Search observing start")
    }
}
