/*
 * Boolean callback that sets the settingSeventh item's enabled state on screen, then saves the
 * same flag through enableDebugMode on the fragment's view model.
 */
package com.evsanor.pressreader.android.settings.ui.fragment.all

import androidx.lifecycle.viewModelScope
import app.settings3.SettingsAllViewModel
import app.settings3.enableDebugMode
import bindings.SettingsPrimaryBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingEnabledHandler(
    private val binding: SettingsPrimaryBinding,
    private val fragment: SettingsAllFragment
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        binding.settingSeventh.setSettingEnabled(isEnabled)

        val viewModel: SettingsAllViewModel = fragment.viewModel
        // The save runs on the IO dispatcher, off the main thread, and is cancelled if the view
        // model's scope ends.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.enableDebugMode(isEnabled)
        }
    }
}
