/*
 * Adapts one target to several RxJava roles. The three-argument apply calls the target as a
 * three-argument lambda and casts the result to List. accept sets a ProfileFollowersEvent on a
 * MutableLiveData target. The one-argument apply returns the String target when kind is 0, and
 * otherwise maps the value through a lambda whose result must be a Triple.
 */
package app.catalog2

import app.events2.ProfileFollowersEvent
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function as Function2
import io.reactivex.functions.Function3

class MultiFunctionAdapter(val kind: Int, val target: Any?) :
    Function2<Any?, Any?>,
    Consumer<Any?>,
    Function3<Any?, Any?, Any?, List<*>> {

    override fun apply(p1: Any, p2: Any, p3: Any): List<*> {
        val cb = target as (Any?, Any?, Any?) -> Any?
        return cb.invoke(p1, p2, p3) as List<*>
    }

    override fun accept(t: Any?) {
        val consumer = target as androidx.lifecycle.MutableLiveData<ProfileFollowersEvent>
        // LiveData's setValue must run on the main thread, so the stream has to deliver items here
        // on that thread.
        consumer.setValue(t as ProfileFollowersEvent)
    }

    override fun apply(v: Any): Any? {
        when (kind) {
            0 -> {
                return target as String
            }
            else -> {
                val mapper = target as (Any?) -> Any?
                return mapper.invoke(v) as Triple<*, *, *>
            }
        }
    }
}
