/*
 * Exposes one stored function as an RxJava Consumer, as a Function returning a MaybeSource, or as
 * a BiConsumer. The one-argument entry points need a one-parameter function, and the two-argument
 * accept needs a two-parameter one. A mismatched arity makes the cast throw at call time.
 */
package app.ui

import io.reactivex.MaybeSource as MaybeResult
import io.reactivex.functions.Consumer
import io.reactivex.functions.BiConsumer as ElementConsumer
import io.reactivex.functions.Function as Function2

class ConsumerFunctionAdapter(
    private val function: Function<*>,
    private val kind: Int
) : Consumer<Any?>, Function2<Any, MaybeResult<*>>, ElementConsumer<Any?, Any?> {
    override fun accept(p0: Any?) {
        when (kind) {
            0 -> (function as (Any?) -> Any?).invoke(p0)
            else -> (function as (Any?) -> Any?).invoke(p0)
        }
    }

    /**
     * Also throws if the result is null or not a MaybeSource.
     */
    override fun apply(p0: Any): MaybeResult<*> =
        (function as (Any?) -> Any?).invoke(p0) as MaybeResult<*>

    override fun accept(p0: Any?, p1: Any?) {
        (function as (Any?, Any?) -> Any?).invoke(p0, p1)
    }
}
