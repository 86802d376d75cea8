/*
 * Adapts a Kotlin function to RxJava Consumer and Function; accept always calls it and drops the
 * result, while apply casts the result to SingleSource for kind 0 and to List for any other kind.
 */
package app.bookflow

import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ListWrapper(
        private val kind: Int,
        private val function: (Any) -> Any?
) : Function<Any, Any>, Consumer<Any> {
    override fun accept(it: Any) {
        when (kind) {
            1 -> function(it)
            2 -> function(it)
            else -> function(it)
        }
    }

    override fun apply(it: Any): Any = when (kind) {
        0 -> function(it) as SingleSource<*>
        else -> function(it) as List<*>
    }

}
