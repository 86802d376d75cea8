package app.issues

import app.logging.Logger2 as Logger

/**
 * Sends each received throwable to Logger.d and returns nothing else.
 */
internal object ExceptionLogLambda : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Logger.d(error)
    }
}
