/*
 * Wraps a Kotlin function so it can be passed where RxJava expects its Function interface.
 */
package adapters

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/** Hands each value to the function; the single it returns is the one flatMapSingle follows. */
class SingleFunctionAdapter<T : Any, R>(@JvmField val function: (T) -> Single<R>) : Function<T, SingleSource<R>> {
    override fun apply(t: T): SingleSource<R> = function(t)
}
