/*
 * Handles the prompt's "don't show this again" button. It dismisses the dialog, stores the
 * suppress flag and then opens the newspaper.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import app.di5.AppRoot
import app.prefs.PrefsHelper

class DontShowAgainListener(
    val opener: NewspaperOpener,
    val context: Context,
    val autoDownload: Boolean
): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        // Once this flag is true, NewspaperOpener.bindView skips the prompt for good, without
        // reading the counter or date keys.
        PrefsHelper.putBoolean(AppRoot.instance.userSettings.statePrefs, "autodownload_prompt_dont_show", true)
        opener.openNewspaper(context, autoDownload)
    }
}
