/*
 * Used as a Consumer, the lambda's result is dropped; used as a Function, it becomes the emitted
 * value.
 */
package app.articles

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Bridges a Kotlin lambda to both RxJava Consumer and Function; apply casts the result to List, so
 * the lambda must return a List.
 */
class FunctionAdapter<V : Any, T>(private val function: (V) -> T) : Consumer<V>, Function<V, List<*>> {
    override fun accept(v: V) {
        function.invoke(v)
    }

    override fun apply(v: V): List<*> {
        // A result that is not a List throws ClassCastException here.
        return function.invoke(v) as List<*>
    }
}
