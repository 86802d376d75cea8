/*
 * Lets target act as an Rx Function returning a Pair, or as an Rx Consumer. For kind 1 or 2 the
 * consumer passes the value to target as a function; for any other kind it stores the value into
 * target as a LazyValue.
 */
package app.bookflow

import app.cache4.LazyValue
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

@Suppress("UNCHECKED_CAST")
class ResultSetter(private val kind: Int, private val target: Any) : Function<Any, Pair<*, *>>, Consumer<Any?> {
    override fun apply(value: Any): Pair<*, *> {
        return (target as Function1<Any?, Any?>).invoke(value) as Pair<*, *>
    }

    override fun accept(value: Any?) {
        when (kind) {
            1 -> (target as Function1<Any?, Any?>).invoke(value)
            2 -> (target as Function1<Any?, Any?>).invoke(value)
            else -> (target as LazyValue<Any?>).value = value
        }
    }
}
