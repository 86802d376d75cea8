package app.share

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.SingleSource

/**
 * accept calls the action for every kind.
 */
class ActionConsumer(private val kind: Int, private val action: (Any) -> Any) : Consumer<Any>, Function<Any, SingleSource<*>> {
    override fun accept(value: Any) {
        when (kind) {
            1 -> action(value)
            else -> action(value)
        }
    }

    /**
     * Throws ClassCastException if the action returns anything but a SingleSource.
     */
    override fun apply(value: Any) = action(value) as SingleSource<*>
}
