package app.catalog2

import app.catalog3.CoverImage
import io.reactivex.SingleSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * Adapt a lambda reference to the function/consumer interface.
 *
 * @property function Kotlin lambda.
 */
class KindedFunctionAdapter(private val kind: Int, private val function: (Any) -> Any) : Function<Any, Any>, Consumer<Any> {
    /**
     * Kind 0 expects a CoverImage and every other kind a SingleSource; a wrong result type throws.
     */
    override fun apply(o: Any) = when (kind) {
        0 -> function(o) as CoverImage
        else -> function(o) as SingleSource<*>
    }

    override fun accept(o: Any) {
        function(o)
    }
}
