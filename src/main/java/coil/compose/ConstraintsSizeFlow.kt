/*
 * Turns a stream of Compose layout constraints into a stream of sizes. Collecting this flow
 * collects the wrapped constraints flow through a SizeCollector, which converts each value and
 * forwards it downstream. Values whose max width or max height is zero are dropped.
 */
package coil.compose

import androidx.compose.ui.unit.Constraints
import ui.viewsize.Dimension
import ui.viewsize.Size
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow

class ConstraintsSizeFlow(
    constraints: MutableStateFlow<Constraints>
) : Flow<Size> {

    val flow: Flow<Constraints> = constraints

    override suspend fun collect(downstream: FlowCollector<Size>) {
        flow.collect(SizeCollector(downstream))
    }

    /**
     * Emits a [Size] for every [Constraints] with a non-zero max width and max height.
     * An unbounded side becomes [Dimension.Undefined].
     */
    class SizeCollector(
        val downstream: FlowCollector<Size>
    ) : FlowCollector<Constraints> {

        override suspend fun emit(value: Constraints) {
            // For example, a max width of 0 gives null, so nothing is emitted, while a bounded 300
            // by unbounded height gives Pixels(300) by Undefined.
            val size = if (value.maxWidth != 0 && value.maxHeight != 0) {
                Size(
                    if (value.hasBoundedWidth) Dimension.Pixels(value.maxWidth) else Dimension.Undefined,
                    if (value.hasBoundedHeight) Dimension.Pixels(value.maxHeight) else Dimension.Undefined
                )
            } else {
                null
            }
            if (size != null) downstream.emit(size)
        }
    }
}
