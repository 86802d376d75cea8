/*
 * Adapts a function to RxJava's Consumer and Predicate.
 */
package app.share

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/**
 * accept calls the action for every kind.
 */
class KyMPredicate(private val kind: Int, private val action: (Any) -> Any) : Consumer<Any>, Predicate<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> action(value)
            else -> action(value)
        }
    }

    /**
     * The action must return a Boolean. Any other result throws ClassCastException.
     */
    override fun test(value: Any) = action.invoke(value) as Boolean
}
