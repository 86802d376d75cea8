/*
 * Kind and target are fixed at construction; for any kind but 0 the error is dropped.
 */
package app.feed

import io.reactivex.functions.Consumer

/**
 * An error callback; kind 0 hands the error to a MastheadErrorHandler.
 */
class IndexedConsumer(private val kind: Int, private val target: Any) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        when (kind) {
            0 -> (target as MastheadErrorHandler).onError(t)
        }
    }
}
