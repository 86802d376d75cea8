/*
 * Feeds each UI state to a fresh ViewStateProcessor for the fragment. collectLatest cancels an
 * unfinished emit when a newer state arrives.
 */
package radio

import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import com.evsanor.pressreader.android.radio.v2.ui.RadioUiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

class ResumedStateCollector(val flow: Flow<RadioUiState>,
                            val fragment: RadioFragment) {
    suspend fun collect() {
        flow.collectLatest(ViewStateProcessor(fragment)::emit)
    }
}
