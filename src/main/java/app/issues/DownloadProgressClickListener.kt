/*
 * Calls startDownload(2) on click unless the progress state is Disabled; a null downloadProgress
 * gives a null state, so the download still starts.
 */
package app.issues

import android.view.View
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import com.evsanor.pressreader.android.ui.NewOrderFragment

internal class DownloadProgressClickListener(private val fragment: NewOrderFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.downloadProgress?.state !== NewspaperDownloadProgress.DownloadProgressState.Disabled) {
            fragment.startDownload(2)
        }
    }
}
