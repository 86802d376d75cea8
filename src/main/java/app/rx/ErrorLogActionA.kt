/*
 * Logs a throwable through Timber; subscribeQuietly sends its failures here.
 */
package app.rx

import timber.log.Timber

object ErrorLogActionA : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Timber.e(error)
    }
}
