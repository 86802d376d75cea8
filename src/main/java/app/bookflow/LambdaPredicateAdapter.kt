/*
 * Lets one Kotlin function act as an Rx Predicate, with its result cast to Boolean, or as an Rx
 * Function returning a SingleSource, as used inside flatMap.
 */
package app.bookflow

import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class LambdaPredicateAdapter(
    private val function: Function1<Any?, Any?>
) : Function<Any, io.reactivex.SingleSource<*>>, Predicate<Any> {
    override fun test(value: Any): Boolean {
        // A result that is not a Boolean makes this cast throw.
        return function.invoke(value) as Boolean
    }

    override fun apply(value: Any): io.reactivex.SingleSource<*> {
        return function.invoke(value) as io.reactivex.SingleSource<*>
    }
}
