/*
 * Casts a stored function to a one- or two-argument Kotlin function type so it can serve as an
 * RxJava BiFunction or Consumer.
 */
package app.catalog2

import app.downloads.Resource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

class BiFunctionAdapter(private val function: Function<*>, val kind: Int) : BiFunction<Any, Any, Any>, Consumer<Any> {
    /**
     * The result must be a Resource, or a ClassCastException is thrown.
     */
    override fun apply(t: Any, u: Any) = (function as (Any, Any) -> Any)(t, u) as Resource<*>

    override fun accept(o: Any) {
        when (kind) {
            0 -> (function as (Any) -> Any)(o)
            else -> (function as (Any) -> Any)(o)
        }
    }
}
