package app.catalog2

import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Adapt a function reference to the function/consumer interface.
 *
 * @property function Kotlin function.
 */
class ConsumerFunctionAdapter(private val function: (Any) -> Any) : Function<Any, Any>, Consumer<Any> {
    /**
     * The result is cast to SingleSource, so any other return type throws ClassCastException.
     */
    override fun apply(o: Any) = function(o) as SingleSource<*>

    override fun accept(o: Any) {
        // The result is discarded, since a consumer only needs the side effect.
        function(o)
    }
}
