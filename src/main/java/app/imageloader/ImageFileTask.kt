/*
 * Loads a bitmap for a URL into a bound ImageView, reading a cached copy first and falling back to
 * loadBitmap. The cache file sits in the "radio" subdirectory and is named after the hashed URL. A
 * missing or zero-length file counts as a cache miss.
 */
package app.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import app.downloads.MainThreadHandler
import app.downloads.StorageUtils
import app.imageloader.ImageLoaderManager.hashUrl
import java.io.File

class ImageFileTask(view: ImageView, val urlQuery: String, val postExecute: Runnable) :
    ImageRequest() {
    init {
        target.bind(view, urlQuery, true)
    }

    override fun run() {
        if (!target.isValid()) return
        val url = urlQuery

        val fileName = hashUrl(url)
        val file = File(StorageUtils.getSubDirectory("radio"), fileName)
        var bitmap: Bitmap? = null
        if (file.exists() && file.length() > 0) {
            bitmap = BitmapFactory.decodeFile(file.absolutePath)
        }
        if (bitmap == null) {
            bitmap = loadBitmap(null, file, url)
        }
        if (target.isValid() && bitmap != null) {
            target.postBitmap(bitmap, false)
            // The finished callback runs on the main thread only when a bitmap was posted, so a
            // failed load or an invalidated target skips it.
            MainThreadHandler.initMainHandler()
            MainThreadHandler.mainHandler.post(postExecute)
        }
    }
}
