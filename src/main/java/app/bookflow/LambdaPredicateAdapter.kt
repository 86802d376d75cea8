package app.bookflow

import fx.Function
import fx.Predicate

/**
 * Lets one lambda serve as both a Predicate and a mapping Function.
 */
class LambdaPredicateAdapter(
    private val function: Function1<Any?, Any?>
) : Function<Any, ax.z_2<*>>, Predicate<Any> {
    override fun test(value: Any): Boolean {
        // The lambda must return a Boolean here, or the cast throws.
        return function.invoke(value) as Boolean
    }

    override fun apply(value: Any): ax.z_2<*> {
        return function.invoke(value) as ax.z_2<*>
    }
}
