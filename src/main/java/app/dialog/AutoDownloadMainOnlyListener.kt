/*
 * Handles the prompt's "main title only" button. It dismisses the dialog and subscribes through
 * downloadAndOpen with false. Once that completes or is cancelled, it opens the newspaper using
 * the separately stored autoDownload flag.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.view.ContextThemeWrapper
import com.evsanor.pressreader.android.core.Service

/**
 * The two autoDownload values differ: the literal false goes to the subscription call, and the
 * field goes to openNewspaper.
 */
class AutoDownloadMainOnlyListener(
    val opener: NewspaperOpener,
    val wrappedContext: ContextThemeWrapper,
    val service: Service,
    val context: Context,
    val autoDownload: Boolean
): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()

        opener.downloadAndOpen(wrappedContext, service, false) {
            opener.openNewspaper(context, autoDownload)
        }
    }
}
