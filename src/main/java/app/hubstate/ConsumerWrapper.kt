/*
 * Adapts a stored target to RxJava's one- and two-argument consumer interfaces by casting it to
 * the matching function type and calling it.
 */
package app.hubstate

import requests.ActivityRequestBuilder

class ConsumerWrapper<T>(private val kind: Int, private val target: Any) : io.reactivex.functions.Consumer<T>, io.reactivex.functions.BiConsumer<T, T> {
    override fun accept(p0: T, p1: T) {
        (target as (T, T) -> Unit)(p0, p1)
    }

    override fun accept(p0: T) {
        // Kind 0 passes the value to the target as a one-argument function; any other kind ignores
        // the value and cancels the target's request.
        when (kind) {
            0 -> (target as (T) -> Unit)(p0)
            else -> (target as ActivityRequestBuilder<*>).cancelRequest()
        }
    }
}
