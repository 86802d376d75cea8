package app.settings3

import android.content.DialogInterface
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment

class ChoiceDialogListener(private val fragment:SettingsAllFragment):DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The label is read back after selecting, so the footer shows what the repository accepted
        // rather than the raw index.
        fragment.viewModel.settingsRepository.selectOption(which)
        fragment.binding.altSection.itemSleep.setDescription(fragment.viewModel.settingsRepository.selectedOptionLabel())
        dialog.dismiss()
    }


}
