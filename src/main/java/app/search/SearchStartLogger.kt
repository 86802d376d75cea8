package app.search

import logging.Logger

/**
 * Logs once each time it is invoked with Unit.
 */
object SearchStartLogger : (Unit) -> Unit {
    override fun invoke(value: Unit) {
        Logger.i("Search observing start")
    }
}
