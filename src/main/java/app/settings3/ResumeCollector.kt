/*
 * Drives the fragment's progress dialog from a Boolean flow while the lifecycle owner is resumed:
 * true shows it with cancelable false, false hides it.
 */
package app.settings3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class ResumeCollector(
    val lifecycleOwner: LifecycleOwner,
    val flow: Flow<Boolean>,
    val fragment: SettingsAllFragment,
) {
    /**
     * Collection stops below RESUMED and restarts on the next resume, so whether a value emitted
     * while paused is seen depends on the flow.
     */
    suspend fun collect() =
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { state ->
                if (state) {
                    with(fragment) { showProgressDialog(cancelable = false) }
                }
                else {
                    with(fragment) { hideProgressDialog() }
                }
            }
        }
}
