/*
 * Adapts a Kotlin function to an Rx Consumer, passing each accepted value straight to it.
 */
package app.publications.hub

import io.reactivex.functions.Consumer

class CallbackConsumer<T>(private val callback: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        callback(t)
    }
}
