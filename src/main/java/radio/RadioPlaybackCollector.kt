/*
 * Mirrors a stream of (progress, total) pairs into the fragment's progress bar, elapsed-time text
 * and duration text. Collection runs only while the owner is at least resumed.
 */
package radio

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class RadioPlaybackCollector(
    private val owner: LifecycleOwner,
    private val flow: Flow<Pair<Int, Int>>,
    private val fragment: RadioFragment
) {
    suspend fun collect() {
        // repeatOnLifecycle starts a fresh collection each time the owner reaches RESUMED and
        // cancels it when the owner drops below that state.
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest {
                val (progress, total) = it
                // A progress above the bar's max is ignored. With max 100 and a pair of (120,
                // 300), the bar and elapsed text keep their old values, but the duration text
                // still shows 300 formatted.
                if (progress <= fragment.binding.progressBar.max) {
                    fragment.binding.progressBar.progress = progress
                    fragment.binding.elapsedText.text = RadioFragment.formatTime(progress)
                }
                fragment.binding.durationText.text = RadioFragment.formatTime(total)
            }
        }
    }
}
