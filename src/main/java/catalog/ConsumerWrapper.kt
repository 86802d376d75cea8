/*
 * Wrapper whose single target is read according to how it is used. As an RxJava Consumer, the
 * target is a one-argument function. As a Subscribable, it is a SubscriptionHolder. A target of
 * the wrong type fails with ClassCastException.
 */
package catalog

import ee.SubscriptionHolder
import io.reactivex.functions.Consumer
import he.PendingSubscription
import he.Subscribable
import he.Subscriber

class ConsumerWrapper(val variant: Int, val target: Any?) : Consumer<Any?>, Subscribable {

    // both variants forward the value to the wrapped function
    override fun accept(t: Any?) {
        when (variant) {
            0 -> {
                val function = target as (Any?) -> Any?
                function.invoke(t)
            }
            else -> {
                val function = target as (Any?) -> Any?
                function.invoke(t)
            }
        }
    }

    override fun subscribe(subscriber: Subscriber) {
        val holder = target as SubscriptionHolder
        synchronized(holder) {
            // While the delegate is still pending, the subscriber is also queued in
            // holder.pending. The holder lock keeps this check and the add together.
            if (holder.delegate is PendingSubscription) {
                holder.pending.add(subscriber)
            }
            holder.delegate.subscribe(subscriber)
        }
    }
}
