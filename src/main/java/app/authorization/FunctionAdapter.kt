/*
 * Wraps one Kotlin function so the same object can act as an RxJava Consumer, Predicate or
 * Function that yields a Resource.
 */
package app.authorization

import app.accounts.list.invokeChecked
import app.downloads.Resource
import io.reactivex.functions.Consumer as ValueConsumer
import io.reactivex.functions.Function as ValueMapper
import io.reactivex.functions.Predicate as ValuePredicate

class FunctionAdapter<T : Any>(
    val kind: Int,
    val function: (T) -> Any?,
) :
    ValueConsumer<T>,
    ValuePredicate<T>,
    ValueMapper<T, Resource<*>> {
    /**
     * kind does not change the outcome: every branch calls function with the value.
     */
    override fun accept(value: T) {
        when (kind) {
            0 -> function(value)
            1 -> function(value)
            else -> function(value)
        }
    }

    /**
     * The result from invokeChecked is cast to Boolean, so any other result makes the cast throw.
     */
    override fun test(
        value: T,
    ): Boolean = invokeChecked(
        function,
        "\$tmp0",
        value,
        "p0",
        value,
    ) as Boolean

    /**
     * Here the result must be a Resource for the same reason.
     */
    override fun apply(
        value: T,
    ): Resource<*> = invokeChecked(
        function,
        "\$tmp0",
        value,
        "p0",
        value,
    ) as Resource<*>
}
