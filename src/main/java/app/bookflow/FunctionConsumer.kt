/*
 * Adapts a Kotlin function to RxJava's Consumer and Function. apply casts the result to
 * SingleSource, so a null result, or one of any other type, fails at the cast.
 */
package app.bookflow

import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Both interfaces run the same function; apply also requires a SingleSource result.
 */
class FunctionConsumer(private val function: (Any) -> Any?) : Function<Any, Any>, Consumer<Any> {
    override fun accept(it: Any) {
        function(it)
    }

    override fun apply(it: Any): Any = function(it) as SingleSource<*>
}
