package app.share

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/**
 * accept calls the action for every kind.
 */
class KyMPredicate(private val kind: Int, private val action: (Any) -> Any) : Consumer<Any>, Predicate<Any> {
    override fun accept(p0: Any) {
        when (kind) {
            0 -> action(p0)
            else -> action(p0)
        }
    }

    /**
     * The action must return a Boolean, otherwise this throws ClassCastException.
     */
    override fun test(p0: Any) = action.invoke(p0) as Boolean
}
