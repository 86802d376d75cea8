package app.collections

import timber.log.Timber

/**
 * Error callback for the client-config request; it only logs the throwable at debug level through
 * Timber.
 */
object TranslationErrorLogger : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        Timber.d(p1)
    }
}
