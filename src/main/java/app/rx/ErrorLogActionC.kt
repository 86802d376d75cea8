/*
 * Logs a throwable through Timber; subscribeLoggedObservable sends its failures here.
 */
package app.rx

import timber.log.Timber

object ErrorLogActionC : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Timber.e(error)
    }
}
