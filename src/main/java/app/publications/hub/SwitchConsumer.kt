/*
 * Rx Consumer for non-null values that hands each to the callback; exceptions thrown by the
 * callback propagate out of accept.
 */
package app.publications.hub

import io.reactivex.functions.Consumer

/**
 * Consumer shared by several call sites; every kind forwards the value to the callback.
 */
class SwitchConsumer(private val kind: Int, private val callback: (Any) -> Unit) : Consumer<Any> {
    /**
     * Both branches call the callback, so kind does not change the result.
     */
    override fun accept(t: Any) {
        when (kind) {
            0 -> callback(t)
            else -> callback(t)
        }
    }
}
