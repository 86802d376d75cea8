/*
 * Logs each throwable it receives as an error through Timber.
 */
package app.hubstate

object ErrorLogLambda : (Throwable) -> Unit {
    override fun invoke(event: Throwable) {
        timber.log.Timber.e(event)
    }
}
