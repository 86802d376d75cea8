/*
 * Applies the cleanup period chosen in the single-choice dialog, stores it only when it differs
 * from the current setting, and then reloads the library list.
 */
package app.ui

import android.content.DialogInterface
import app.di5.AppRoot
import app.downloads.TaskExecutor
import app.library.ListLoadTask
import cleanup.AutoCleanUpPeriods

class CleanupPeriodDialogListener(
    private val periods: AutoCleanUpPeriods
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Position 0 stands for never (-1), and position n maps to values[n - 1], so position 2
        // picks values[1]; this matches the plus-one offset used when preselecting.
        val limit = if (which == 0) -1 else periods.values[which - 1]
        val settings = AppRoot.getInstance().getUserSettings()
        if (limit != settings.autoCleanup) {
            settings.prefs.edit().putInt("auto_cleanup", limit).apply()
        }
        // The list reload is queued on the shared executor even when the stored value did not
        // change.
        val catalog = AppRoot.getInstance().getMedia()
        TaskExecutor.commonExecutor.execute(ListLoadTask(catalog))
    }
}
