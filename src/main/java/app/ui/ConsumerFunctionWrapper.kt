/*
 * Adapts a one-argument Kotlin function to RxJava, either as a Consumer that ignores the result or
 * as a Function whose result must be a MaybeSource.
 */
package app.ui

import io.reactivex.MaybeSource as MaybeResult
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2

class ConsumerFunctionWrapper(
    private val function: (Any?) -> Any?,
    private val kind: Int
) : Consumer<Any?>, Function2<Any, MaybeResult<*>> {
    override fun accept(p: Any?) {
        when (kind) {
            0 -> function.invoke(p)
            else -> function.invoke(p)
        }
    }

    /**
     * A null result, or one that is not a MaybeSource, throws at the cast.
     */
    override fun apply(p: Any): MaybeResult<*> =
        function.invoke(p) as MaybeResult<*>
}
