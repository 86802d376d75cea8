package app.settings3

import android.content.DialogInterface
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment
import com.evsanor.theborneopost.android.R

class SettingChoiceListener(private val fragment: SettingsAllFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val viewModel = fragment.viewModel
        viewModel.settingsRepository.setDefaultTab(which)

        // Reads back the stored tab; an out-of-range value falls back to the library title instead
        // of throwing.
        val titleRes = viewModel.tabTitleIds.getOrNull(viewModel.settingsRepository.getDefaultTab()) ?: R.string.navigation_my_library
        val title = fragment.getString(titleRes)

        fragment.binding.extendedSection.itemStartScreen.setDescription(title)
        dialog.dismiss()
    }

}
