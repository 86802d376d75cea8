/*
 * Adapts a Kotlin function that returns a Single into RxJava's Function, so flatMap can subscribe
 * to the single for each upstream value.
 */
package app.handlers

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/** Every kind calls the same function; the single it returns is the one flatMap follows. */
class MapperFunctionAdapter<R>(@JvmField val kind: Int, @JvmField val function: (Any?) -> Single<R>) : Function<Any?, SingleSource<R>> {
    override fun apply(t: Any): SingleSource<R> = function(t)
}
