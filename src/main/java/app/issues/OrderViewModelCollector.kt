/*
 * Renders only while the owner is at least RESUMED: repeatOnLifecycle starts a fresh collector on
 * each resume and cancels it when the owner drops below that state.
 */
package app.issues

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.ui.NewOrderFragment

class OrderViewModelCollector(private val lifecycleOwner: LifecycleOwner, private val flow: kotlinx.coroutines.flow.StateFlow<IssueViewState>, private val fragment: NewOrderFragment) {

    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ResumedRenderCollector(flow, fragment).collect()
        }
    }
}
