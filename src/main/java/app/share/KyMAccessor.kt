package app.share

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * The kind is stored but never read; accept and apply both call the action.
 */
class KyMAccessor(private val kind: Int, private val action: (Any) -> Any) : Consumer<Any>, Function<Any, Any?> {
    override fun accept(value: Any) {
        action(value)
    }

    override fun apply(value: Any) = action(value)
}
