/*
 * Adapts one stored function to RxJava, either as a one-value Consumer or as a BiFunction
 * producing PremiumProductInfo. Which role works depends on the function's arity: accept needs one
 * parameter and apply needs two, or the cast throws.
 */
package app.ui

import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import app.proto.PremiumProductInfo

class FunctionConsumerAdapter(
    private val function: Function<*>,
    private val kind: Int
) : Consumer<Any?>, BiFunction<Any, Any, PremiumProductInfo> {
    override fun accept(p0: Any?) {
        when (kind) {
            0 -> (function as (Any?) -> Any?).invoke(p0)
            1 -> (function as (Any?) -> Any?).invoke(p0)
            else -> (function as (Any?) -> Any?).invoke(p0)
        }
    }

    override fun apply(p0: Any, p1: Any): PremiumProductInfo {
        val fn = function as (Any?, Any?) -> Any?
        return fn.invoke(p0, p1) as PremiumProductInfo
    }
}
