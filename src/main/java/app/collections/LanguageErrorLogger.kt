package app.collections

import timber.log.Timber

/**
 * Error callback that only logs the throwable at debug level through Timber.
 */
object LanguageErrorLogger : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        Timber.d(p1)
    }
}
