package app.bookflow

import io.reactivex.SingleSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

// Wraps a one- or two-argument function; the kind selects the result type of the one-argument form.
@Suppress("UNCHECKED_CAST")
class FunctionBiWrapper(
        private val function: kotlin.Function<*>,
        private val kind: Int
) : Function<Any, Any>, Consumer<Any>, BiFunction<Any, Any, Any> {

    /**
     * The function must take one argument here, or the cast throws.
     */
    override fun accept(it: Any) {
        (function as (Any) -> Any?)(it)
    }

    /**
     * Kind 0 expects a SingleSource; any other kind expects a List.
     */
    override fun apply(it: Any): Any = when (kind) {
        0 -> (function as (Any) -> Any?)(it) as SingleSource<*>
        else -> (function as (Any) -> Any?)(it) as List<*>
    }

    /**
     * The two-argument form must take two arguments and return a Boolean, or the cast throws.
     */
    override fun apply(t: Any, u: Any): Any = (function as (Any, Any) -> Any?)(t, u) as Boolean
}
