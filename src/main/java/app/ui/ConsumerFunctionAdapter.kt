package app.ui

import reactive.MaybeResult
import functions.Consumer
import functions.ElementConsumer
import functions.Function2

/**
 * One function serves both one- and two-argument entry points, so its actual arity must match
 * whichever is called.
 */
class ConsumerFunctionAdapter(
    private val function: Function<*>,
    private val kind: Int
) : Consumer, Function2, ElementConsumer {
    override fun accept(p0: Any?) {
        when (kind) {
            0 -> (function as (Any?) -> Any?).invoke(p0)
            else -> (function as (Any?) -> Any?).invoke(p0)
        }
    }

    /**
     * Result must be a MaybeResult or this cast fails.
     */
    override fun apply(p0: Any): MaybeResult =
        (function as (Any?) -> Any?).invoke(p0) as MaybeResult

    override fun accept(p0: Any?, p1: Any?) {
        (function as (Any?, Any?) -> Any?).invoke(p0, p1)
    }
}
