package app.settings3

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import app.config.AppSettings
import androidx.appcompat.app.AppCompatDelegate
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment

class ThemeChoiceListener(private val fragment: SettingsAllFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val viewModel = fragment.viewModel
        viewModel.settingsRepository.setTheme(which)
        val theme = viewModel.settingsRepository.getThemeLabel()
        fragment.binding.extendedSection.itemTheme.setDescription(theme)
        dialog.dismiss()
        // The stored index is compared with enum ordinals, so reordering ThemeMode changes the
        // mapping; unknown values follow the system.
        val valueMode = viewModel.settingsRepository.getThemeIndex()
        val nightMode = when (valueMode) {
            AppSettings.ThemeMode.LIGHT.ordinal -> MODE_NIGHT_NO
            AppSettings.ThemeMode.DARK.ordinal -> MODE_NIGHT_YES
            else -> MODE_NIGHT_FOLLOW_SYSTEM
        }
        AppCompatDelegate.setDefaultNightMode(nightMode)
    }


}
