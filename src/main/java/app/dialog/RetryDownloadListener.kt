/*
 * Backs the retry button of the download failure dialog. It dismisses the dialog and calls
 * downloadAndOpen again with the same service, flag and completion, so a repeated failure shows
 * another retry dialog.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import com.evsanor.pressreader.android.core.Service

class RetryDownloadListener(
    val context: Context,
    val service: Service,
    val opener: NewspaperOpener,
    val completion: Function0<Unit>,
    val autoDownload: Boolean
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        opener.downloadAndOpen(context, service, autoDownload, completion)
    }
}
