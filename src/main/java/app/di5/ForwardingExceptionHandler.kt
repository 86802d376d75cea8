/*
 * Logs each uncaught exception, then passes it on to the handler that was installed before.
 */
package app.di5

import app.logging.Logger2 as Logger

/**
 * Logs an uncaught exception to the app's log (and so to the file log) and then hands it to the
 * handler that was installed before, which usually ends the process.
 */
class ForwardingExceptionHandler(
    private val previous: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            Logger.tag("Uncaught")
            Logger.error(throwable, "Uncaught exception in thread %s", thread.name)
        } finally {
            // Runs in finally so that a failure while logging still reaches the earlier handler;
            // with a null one the exception is only logged.
            previous?.uncaughtException(thread, throwable)
        }
    }
}
