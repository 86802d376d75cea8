/*
 * Passes each RxJava value on by kind: kinds 0, 1, 3 and 4 call a function held in target, and any
 * other kind finishes the target activity. test calls target as a predicate.
 */
package app.feed

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate as Predicate2
import app.calrilor.handlers.IdleTimeoutActivity

class ActivityFinishConsumer(val kind: Int, val target: Any) : Consumer<Any?>, Predicate2<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?) {
        when(kind) {
            0, 1, 3, 4 -> (target as (Any?) -> Unit).invoke(t)
            else -> {
                val placeholder = t as IdleTimeoutActivity.Placeholder

                // The isFinishing check keeps finish from being called again on an activity that
                // is already closing.
                if (!(target as IdleTimeoutActivity).isFinishing) target.finish()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun test(t: Any): Boolean {
        return (target as (Any?) -> Boolean).invoke(t)
    }
}
