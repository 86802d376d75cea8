/*
 * Adapts a Kotlin function to RxJava Consumer and Function; accept calls it for every kind and
 * drops the result, while apply requires a SingleSource result.
 */
package app.bookflow

import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class KindConsumerWrapper(
        private val function: (Any) -> Any?,
        private val kind: Int
) : Consumer<Any>, Function<Any, Any> {

    override fun accept(it: Any) {
        when (kind) {
            0 -> function(it)
            else -> function(it)
        }
    }

    override fun apply(it: Any): Any = function(it) as SingleSource<*>

}
