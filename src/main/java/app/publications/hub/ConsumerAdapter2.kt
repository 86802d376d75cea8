package app.publications.hub

import app.rx.Consumer

/**
 * Adapts a Kotlin function to the Rx Consumer interface.
 */
class ConsumerAdapter2(private val handler: (Any?) -> Unit) : Consumer<Any?> {
    override fun accept(t: Any?) {
        handler(t)
    }
}
