/*
 * Logs the error through Timber, then replaces it with a Single of Unit.
 */
package app.factories

import io.reactivex.Single

class LogErrorLambda : (Throwable) -> Single<Unit> {
    public override fun invoke(it: Throwable): Single<Unit> {
        timber.log.Timber.e(it)
        return Single.just(Unit)
    }

    companion object {
        val INSTANCE: LogErrorLambda = LogErrorLambda()
    }
}
