/*
 * Clears the repository's cached data whichever button was pressed, then dismisses the dialog.
 */
package app.settings3

import android.content.DialogInterface
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment

class ResetActionListener(private val fragment:SettingsAllFragment):DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val viewModel = fragment.viewModel
        viewModel.settingsRepository.clearCachedData()
        dialog.dismiss()

    }

}
