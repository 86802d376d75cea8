/*
 * Opens a single-choice dialog of auto-cleanup periods with the stored period preselected. The
 * choice goes to CleanupPeriodDialogListener, which gets the same period data. The popup is always
 * dismissed first; with no attached activity, no dialog is shown.
 */
package app.ui

import androidx.appcompat.app.AlertDialog
import app.di5.AppRoot
import app.menu.MenuItem2
import app.ui2.ThemedListPopup
import cleanup.AutoCleanUpPeriods
import com.evsanor.pressreader.android.oem.fragment.OemMyLibrarySeeAllFragment
import com.evsanor.theborneopost.android.R

class CleanupPeriodMenuListener(
    private val dialogs: ThemedListPopup,
    private val fragment: OemMyLibrarySeeAllFragment
) : MenuItem2.ChoiceListener {
    override fun onChoice(position: Int) {
        dialogs.dismiss()
        val activity = fragment.activity ?: return

        val builder = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Dark_Dialog_Alert)
        builder.setTitle(R.string.pref_cleanup)
        val data = AutoCleanUpPeriods()
        val limit = AppRoot.getInstance().getUserSettings().autoCleanup
        // The choice index is the position of the stored value plus one, leaving 0 for never; a
        // match at values[1] selects 2, the first match wins, and a value absent from the list
        // selects 0.
        var selected = 0
        for (i in data.values.indices) {
            if (data.values[i] == limit) {
                selected = i + 1
                break
            }
        }
        builder.setSingleChoiceItems(data.labels, selected, CleanupPeriodDialogListener(data))
        builder.setNegativeButton(R.string.btn_cancel, DismissOnClickListener())
        builder.show()
    }
}
