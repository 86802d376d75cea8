/*
 * Runnable that sets the compact section's second switch to the hotzone repository's current
 * enabled flag, using setCheckedSilently rather than setChecked.
 */
package app.settings3

import bindings.SettingsCompactBinding
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment

internal class CheckedSilentlyRunnable(
    private val fragment: SettingsAllFragment,
    private val binding: SettingsCompactBinding,
) : Runnable {
    override fun run() {
        binding.settingSecond.setCheckedSilently(
            fragment.viewModel.hotzoneRepository.isHotzoneEnabled()
        )
    }
}
