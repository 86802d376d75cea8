/*
 * Wraps a Kotlin function as an RxJava Consumer, such as a subscribe success callback.
 */
package app.handlers

import io.reactivex.functions.Consumer

/** Every kind hands the value to the same function. */
class SuccessConsumerAdapter<T>(@JvmField val kind: Int, @JvmField val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) = function(t)
}
