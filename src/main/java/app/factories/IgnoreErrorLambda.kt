/*
 * Turns any throwable into a Single of Unit and drops the error, shared as INSTANCE.
 */
package app.factories

import io.reactivex.Single

class IgnoreErrorLambda : (Throwable) -> Single<Unit> {
    public override fun invoke(it: Throwable): Single<Unit> = Single.just(Unit)

    companion object {
        val INSTANCE: IgnoreErrorLambda = IgnoreErrorLambda()
    }
}
