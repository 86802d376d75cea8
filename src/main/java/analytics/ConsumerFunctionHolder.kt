/*
 * This adapts a Kotlin callback to an RxJava Consumer, and every kind value passes the received
 * item to the same callback.
 */
package analytics

import io.reactivex.functions.Consumer

class ConsumerFunctionHolder(val kind: Int, val callback: (t: Any?) -> Unit) : Consumer<Any> {
    public override fun accept(t: Any): Unit {
        when (kind) {
            0 -> callback(t)
            1 -> callback(t)
            else -> callback(t)
        }
    }
}
