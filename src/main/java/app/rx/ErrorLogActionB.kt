/*
 * Logs a throwable through Timber; Completable.subscribeLogged sends its failures here.
 */
package app.rx

import timber.log.Timber

object ErrorLogActionB : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Timber.e(error)
    }
}
