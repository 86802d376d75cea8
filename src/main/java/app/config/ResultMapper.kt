/*
 * Wraps a Kotlin callback as an Rx Function.
 */
package app.config

import io.reactivex.functions.Function

/**
 * An Rx mapping that hands each value to a callback and yields what the callback returns (Unit for
 * a callback that only reacts). Kind 1 is the only kind its callers use.
 */
class ResultMapper(val kind: Int, private val callback: (Any?) -> Any?) : Function<Any, Any> {
    /**
     * Rx mapping functions must not return null, so a null from the callback becomes Unit.
     */
    override fun apply(value: Any): Any = callback(value) ?: Unit
}
