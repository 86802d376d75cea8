/*
 * Loads an issue thumbnail for an ImageView on a worker after a short delay, either from a disk
 * cache or through the service's thumbnail URL. Most steps re-check isActive, so a request
 * cancelled at any point stops without posting. A decoded bitmap also fills in missing issue
 * dimensions, which are then saved in the background.
 */
package app.imageloader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import app.db2.ErrorLogger
import app.db2.NoOpRunnable
import app.db2.PreviewSizeUpdater
import app.di5.AppRoot
import app.catalog2.ServiceUrls
import app.downloads.StorageUtils
import app.logging.Logger2
import streams.IoUtils
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference

class ThumbnailLoadTask(view: ImageView, val params: LoadIssueThumbnailParams) : ImageRequest() {
    var completed = false

    init {
        // hide placeholder
        target.placeholder = WeakReference(null)
        target.bind(view, params.buildQuery(), params.fromCache)
    }

    fun loadThumbnailBitmap(): Bitmap? {
        if (!isActive()) return null
        val issue = params.newspaper
        var bitmap: Bitmap? = null
        val fileName = ImageLoaderManager.hashUrl(params.buildQuery())
        // Files are spread over subdirectories named by the first character of the hashed query.
        val cacheDir = "store_thumbnail/${fileName[0]}"

        val file = File(StorageUtils.getSubDirectory(cacheDir), fileName)
        if (file.exists() && file.length() > 0) {
            var stream: FileInputStream? = null
            try {
                stream = FileInputStream(file)
                if (isActive()) {
                    val opts = BitmapFactory.Options()
                    // RGB_565 uses two bytes per pixel and drops alpha, which halves memory
                    // compared with ARGB_8888.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565
                    bitmap = BitmapFactory.decodeFile(file.absolutePath, opts)
                }
            } catch (e: Exception) {
                Logger2.instance.log(e)
            } finally {
                IoUtils.close(stream)
            }
        }
        if (!isActive()) return null

        if (bitmap == null) {
            val service = params.findService()
            // With no service or an empty URL, nothing is downloaded and the method returns null.
            val url = if (service != null) {
                ServiceUrls.thumbnailUrls(service).blockingGet()
            } else null
            if (url.isNullOrEmpty()) return null
            if (!isActive()) return null
            bitmap = loadBitmap(service, file, url + params.buildQuery())
        }
        if (bitmap != null && isActive()) {
            // Dimensions are filled in only when unknown. The database update runs on the
            // computation scheduler, with errors sent to ErrorLogger.
            if (issue.width <= 0 || issue.height <= 0) {
                issue.width = bitmap.width
                issue.height = bitmap.height
                val provider = AppRoot.getInstance().getBooksProvider()
                io.reactivex.Completable.fromAction(PreviewSizeUpdater(provider, issue)).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .subscribe(io.reactivex.internal.observers.CallbackCompletableObserver(ErrorLogger(), NoOpRunnable()))
            }

            if (isActive())
                return bitmap
        }

        return null
    }

    override fun run() {
        if (!isActive()) return
        val issue = params.newspaper
        // An issue without a date returns before the try block, so the fallback in finally does
        // not run for it.
        if (issue.issueDate == null) return

        try {
            var sleep = 0
            // Twenty 5 ms sleeps make a 100 ms delay, and a request that goes inactive during it
            // never touches disk or network.
            while (sleep < 100) {
                Thread.sleep(5)
                if (!isActive())
                    return
                sleep += 5
            }
            if (!isActive())
               return
            val bitmap = loadThumbnailBitmap()
            if (bitmap == null || !isActive()) return
            if (!isActive()) return
            target.postBitmap(bitmap, false)
            completed = true
        } catch (e: InterruptedException) {
            Logger2.log(e)
        } catch (e: Exception) {
            Logger2.instance.log(e)
        } finally {
            // The null post happens only for a still-active, non-cached request that failed to
            // deliver a bitmap, for example when no service URL was found or an exception was
            // caught.
            if (!completed && !params.fromCache && isActive())
                target.postBitmap(null, true)
        }
    }
}
