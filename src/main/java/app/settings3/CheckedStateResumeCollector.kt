/*
 * Mirrors a Boolean flow onto the checked state of the compact section's second switch, but only
 * while the lifecycle owner is resumed.
 */
package app.settings3

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import bindings.SettingsRootBinding
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class CheckedStateResumeCollector(
    val lifecycleOwner: LifecycleOwner,
    val flow: Flow<Boolean>,
    val fragment: SettingsAllFragment,
) {
    /**
     * Suspends until the owner is destroyed; collection is cancelled when the owner leaves RESUMED
     * and starts again on each resume.
     */
    suspend fun collect() =
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // collectLatest cancels an unfinished handler when a newer value arrives.
            flow.collectLatest { state ->
                with(fragment) {
                    binding.compactSection.settingSecond.setChecked(state)
                }
            }
        }
}
