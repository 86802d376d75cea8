package app.catalog2

import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class ModedFunctionAdapter(private val function: (Any) -> Any, private val mode: Int) : Function<Any, Any>, Consumer<Any> {
    /**
     * The result must be a SingleSource or a ClassCastException is thrown.
     */
    override fun apply(o: Any) = function(o) as SingleSource<*>

    override fun accept(o: Any) {
        // Both branches call the function the same way, so mode does not change behavior.
        when (mode) {
            1 -> function(o)
            else -> function(o)
        }
    }
}
