package app.translate.settings

import android.widget.CompoundButton
import com.evsanor.pressreader.android.settings.ui.fragment.translate.AutoTranslateSettingsFragment

/**
 * Writes the switch state straight to shared preferences under "auto_translation_in_settings" and
 * greys out the pair list and add button to match.
 */
class AutoTranslateToggleListener(private val settingsFragment: AutoTranslateSettingsFragment): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        settingsFragment.viewModel.autoTranslationRepository.userSettings.prefs.edit()
        .putBoolean("auto_translation_in_settings", isChecked).apply()

        // Only enables or disables the views; pairs stay stored while auto-translation is off.
        settingsFragment.binding.run {
            languagePairsView.isEnabled = isChecked
            addPairButton.isEnabled = isChecked
        }
    }
}
