/*
 * A Runnable whose kind picks the work: 0 continues a ControllerCallback's position loop, 1
 * refreshes a CalriLor's pages, and any other kind starts or cancels a LibraryItem download.
 */
package app.media.browse

import app.download.DownloadTask
import app.downloads.NetworkUtils
import app.library.LibraryItem
import com.evsanor.pressreader.android.CalriLor

class DeferredAction : Runnable {
    @JvmField
    val target: Any

    @JvmField
    val kind: Int

    constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    override fun run() {
        when (kind) {
            0 -> {
                (target as MediaPlaybackController.ControllerCallback).updatePosition()
                return
            }
            1 -> {
                (target as CalriLor).refreshPages()
                return
            }
        }
        val item = target as LibraryItem
        // With no network, or with the item paused, the download is cancelled and
        // DownloadTask.lastError is reset to 0.
        if (!NetworkUtils.isNetworkAvailable() || item.isPaused) {
            item.cancelDownload()
            DownloadTask.lastError = 0
        } else {
            item.startDownload()
        }
    }
}
