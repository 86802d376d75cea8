package app.translate.settings

import android.widget.CompoundButton
import com.evsanor.pressreader.android.settings.ui.fragment.translate.AutoTranslateSettingsFragment

/**
 * Writes the switch state straight to shared preferences under "auto_translation_in_settings" and
 * greys out the prompt option (label and checkbox) to match, as bindView does on opening.
 */
class AutoTranslateToggleListener(private val settingsFragment: AutoTranslateSettingsFragment): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        settingsFragment.viewModel.autoTranslationRepository.userSettings.prefs.edit()
        .putBoolean("auto_translation_in_settings", isChecked).apply()

        // Only enables or disables the views; pairs stay stored while auto-translation is off.
        settingsFragment.binding.run {
            autoTranslatePromptTextView.isEnabled = isChecked
            autoTranslatePromptCheckBox.isEnabled = isChecked
        }
    }
}
