/*
 * Wraps one Kotlin function as both an Rx Consumer, which discards the function's result, and an
 * Rx Function, which returns it to the stream.
 */
package app.publications.hub

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class CallbackConsumerF<T, R>(private val callback: (T) -> R) : Consumer<T>, Function<T, R> {
    override fun accept(t: T) {
        callback(t)
    }

    override fun apply(t: T & Any): R {
        return callback(t)
    }
}
