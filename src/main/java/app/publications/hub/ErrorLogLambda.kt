/*
 * Singleton error handler that hands each throwable to Timber at error level.
 */
package app.publications.hub

/**
 * Lambda to log errors
 */
object ErrorLogLambda : Function1<Throwable?, Unit> {
    override fun invoke(throwable: Throwable?) {
        // A null throwable is passed to the logger unchanged.
        timber.log.Timber.e(throwable)
    }
}
