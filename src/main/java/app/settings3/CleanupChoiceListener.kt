/*
 * Maps the tapped cleanup option to a day count, saves it and shows it on the remove-issues row.
 */
package app.settings3

import android.content.DialogInterface
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment
import com.evsanor.theborneopost.android.R

class CleanupChoiceListener(private val fragment: SettingsAllFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val viewModel = fragment.viewModel
        // Item 0 means never (-1), and item n takes cleanupDaysOptions[n-1], so item 2 keeps 7
        // days.
        val days = if (which == 0) -1 else viewModel.cleanupDaysOptions[which - 1]
        viewModel.settingsRepository.setAutoCleanup(days)
        val daysTitle = if (days < 1) fragment.getString(R.string.cleanup_never) else fragment.getString(R.string.keep_back_issues, days)
        fragment.binding.extendedSection.itemRemoveIssues.setDescription(daysTitle)
        dialog.dismiss()
    }

}
