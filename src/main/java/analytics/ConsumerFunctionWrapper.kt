/*
 * This is the same Consumer adapter with the callback taken first, and every kind value invokes
 * that callback with the received item.
 */
package analytics

import io.reactivex.functions.Consumer

class ConsumerFunctionWrapper(val callback: (t: Any?) -> Unit, val kind: Int) : Consumer<Any> {
    public override fun accept (t: Any): Unit {
        when (kind) {
            0 -> callback.invoke(t)
            1 -> callback.invoke(t)
            else -> callback.invoke(t)
        }
    }

}
