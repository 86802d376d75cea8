/*
 * Converts a playback position in milliseconds to whole seconds, stores it in the view model's
 * currentSectionIndex, which RemainingTimeHandler reads, and emits it as a DurationState.
 */
package radio

import com.evsanor.pressreader.android.radio.v2.ui.RadioUiState
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewModel

internal class ProgressHandler(private val receiver: RadioViewModel) : Function1<Number, Unit> {

    override fun invoke(position: Number) {
        with(receiver) {
            val currentPosRaw = position.toInt()
            // Integer division truncates, e.g. 2999 ms becomes 2 s.
            val currentPosition = currentPosRaw / 1000 // in sec
            currentSectionIndex = currentPosition
            emitUiState(RadioUiState.DurationState(currentPosition))
        }
    }
}
