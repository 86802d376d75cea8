/*
 * Adapts a stored target to RxJava's Consumer and Function: kinds 0, 2 and 3 call it as a lambda,
 * other kinds post a ProfileFollowersEvent, and apply casts the lambda's result to a list.
 */
package app.listeners

import app.cache4.ServiceLocator
import app.events2.ProfileFollowersEvent
import app.model.ToggleState

class ListFunctionAdapter(val kind: Int, val target: Any) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> (target as (Any?) -> Any?)(value)
            2 -> (target as (Any?) -> Any?)(value)
            3 -> (target as (Any?) -> Any?)(value)
            else -> ServiceLocator.post(ProfileFollowersEvent(target as String, value as ToggleState))
        }
    }

    override fun apply(value: Any): Any? = (target as (Any?) -> Any?)(value) as List<*>
}
