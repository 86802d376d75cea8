package app.share

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.SingleSource

/**
 * accept calls the action for every kind.
 */
class ActionConsumer(private val kind: Int, private val action: (Any) -> Any) : Consumer<Any>, Function<Any, SingleSource<*>> {
    override fun accept(p0: Any) {
        when (kind) {
            1 -> action(p0)
            else -> action(p0)
        }
    }

    /**
     * Throws ClassCastException if the action returns anything but a SingleSource.
     */
    override fun apply(p0: Any) = action(p0) as SingleSource<*>
}
