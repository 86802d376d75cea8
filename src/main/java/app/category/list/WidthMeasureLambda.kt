/*
 * Records a layout's measured width into a Dp state, so composables that read widthState recompose
 * after each layout callback.
 */
package app.category.list

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal class WidthMeasureLambda(
    private val density: Density,
    private val widthState: MutableState<Dp>
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(p1: LayoutCoordinates) {
        // The captured density converts pixels to dp: for example, 300 px at density 2 stores 150
        // dp.
        with(density) {
            widthState.value = p1.size.width.toDp()
        }
    }
}
