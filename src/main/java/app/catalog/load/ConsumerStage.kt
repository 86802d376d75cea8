package app.catalog.load

import io.reactivex.functions.Consumer

/**
 * Hands each event to the wrapped handler. kind tells which subscription it serves; every kind
 * passes the event on unchanged.
 */
class ConsumerStage<T : Any>(private val handler: (T?) -> Unit, private val kind: Int) : Consumer<T> {
    override fun accept(event: T) {
        handler(event)
    }
}
