/*
 * Computes the remaining time from a position and the view model's currentSectionIndex, used here
 * as the total, and sends the position and remaining value as a Pair on the command channel.
 */
package radio

import androidx.lifecycle.viewModelScope
import app.rx.sendValue
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewModel
import kotlin.math.max

internal class RemainingTimeHandler(private val receiver: RadioViewModel) : Function1<Number, Unit> {

    override fun invoke(position: Number) {
        with(receiver) {
            val currentPosRaw = position.toInt()
            val totalDuration = currentSectionIndex
            // Clamped at zero: total 100 with position 130 gives 0, and a total of 0 always gives
            // 0.
            val totalDurationInt = if (totalDuration != 0) {
                max(0, totalDuration - currentPosRaw)
            } else {
                0
            }
            commandChannel.sendValue(viewModelScope, Pair(currentPosRaw, totalDurationInt))
        }
    }
}
