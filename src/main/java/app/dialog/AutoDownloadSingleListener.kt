/*
 * Handles the single auto-download button, which is shown for issues without supplements. It takes
 * the same steps as AutoDownloadMainOnlyListener and also passes false to downloadAndOpen before
 * opening the newspaper.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.view.ContextThemeWrapper
import com.evsanor.pressreader.android.core.Service

class AutoDownloadSingleListener(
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
