/*
 * Handles the auto-download prompt's "main title and supplements" button. It dismisses the dialog
 * and subscribes through downloadAndOpen with true. After that succeeds, or is cancelled following
 * a failure, it opens the newspaper with the listener's own autoDownload value.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.view.ContextThemeWrapper
import com.evsanor.pressreader.android.core.Service

class AutoDownloadAllListener(
    val opener: NewspaperOpener,
    val wrappedContext: ContextThemeWrapper,
    val service: Service,
    val context: Context,
    val autoDownload: Boolean
): DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()

        // The literal true is what sets this listener apart from the main-only and single
        // listeners, which pass false.
        opener.downloadAndOpen(wrappedContext, service, true) {
            opener.openNewspaper(context, autoDownload)
        }
    }
}
