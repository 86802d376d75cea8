/*
 * Adapts a Kotlin function to RxJava Consumer and Function; apply casts the result to
 * SingleSource, so other result types throw.
 */
package app.bookflow

import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ConsumerFunctionWrapper(private val function: (Any) -> Any?) : Function<Any, Any>, Consumer<Any> {
    override fun accept(it: Any) {
        function(it)
    }

    override fun apply(it: Any): Any = function(it) as SingleSource<*>
}
