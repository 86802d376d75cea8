/*
 * Collects radio UI states into the fragment only while the owner is at least RESUMED.
 * repeatOnLifecycle cancels collection when the owner drops below that state and restarts it on
 * each resume.
 */
package radio

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import com.evsanor.pressreader.android.radio.v2.ui.RadioUiState
import kotlinx.coroutines.flow.Flow

class LifecycleStateCollector(val lifecycleOwner: LifecycleOwner, val flow:
Flow<RadioUiState>, val fragment: RadioFragment) {
    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ResumedStateCollector(flow, fragment).collect()
        }
    }
}
