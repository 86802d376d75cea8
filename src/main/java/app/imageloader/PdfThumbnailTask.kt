/*
 * Renders a PDF page thumbnail through ThumbnailTask, then posts the refresh callback to the main
 * thread once super.run() returns normally, whatever it produced.
 */
package app.imageloader

import android.widget.ImageView
import app.downloads.MainThreadHandler
import app.library.LibraryItem
import app.radio.preview.RadioPreviewRefreshRunnable
import ep.odyssey.PdfDocument

class PdfThumbnailTask(document: PdfDocument, view: ImageView, item: LibraryItem, targetWidth: Int, pageIndex: Int, postExecute: RadioPreviewRefreshRunnable) :
    ThumbnailTask(document, view, item, targetWidth, pageIndex) {
    val postExecute: Runnable = postExecute

    override fun run() {
        super.run()
        MainThreadHandler.initMainHandler()
        MainThreadHandler.mainHandler.post(postExecute)
    }
}
