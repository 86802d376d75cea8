/*
 * Boolean callback that sets the settingSeventh item's enabled state on screen, then saves the
 * same flag through enableEinkMode on the fragment's view model.
 */
package com.evsanor.pressreader.android.settings.ui.fragment.all

import androidx.lifecycle.viewModelScope
import app.settings3.SettingsAllViewModel
import app.settings3.enableEinkMode
import bindings.SettingsPrimaryBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingEnabledSaver(
    private val binding: SettingsPrimaryBinding,
    private val fragment: SettingsAllFragment
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        binding.settingSeventh.setSettingEnabled(isEnabled)

        val viewModel: SettingsAllViewModel = fragment.viewModel
        // The view is updated synchronously before this launch, so the screen shows the new state
        // while the save is still running or even if it fails.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.enableEinkMode(isEnabled)
        }
    }
}
