/*
 * Forwards every value it receives, null included, unchanged to the wrapped Kotlin function.
 */
package app.publications.hub

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to the Rx Consumer interface.
 */
class ConsumerAdapter(private val handler: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        handler(t)
    }
}
