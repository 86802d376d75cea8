/*
 * Downloads a library book's license files by feeding item.licenseUrls into one BookFileJob and
 * queueing that job with the other pending downloads. start() rebuilds the job under the
 * pendingDownloads lock. The job posts BookDownloadComplete when its base class calls onEmpty.
 */
package book

import app.downloads.TaskExecutor
import app.library.LibraryItem
import app.library.MyLibraryItemDownloader
import java.io.File
import app.events2.BookDownloadComplete
import app.cache4.ServiceLocator

class BookDownloadJob(item: LibraryItem, threadPool: TaskExecutor) : MyLibraryItemDownloader(item, threadPool) {
    val fileTask: BookFileJob = BookFileJob()
    /**
     * Queues the job at most once or removes it, depending on bit 0x80 of flags. It then schedules
     * every pending download, not only this one.
     */
    override fun start() {
        synchronized(pendingDownloads) {
            fileTask.files.clear()
            item.licenseUrls.forEach {
                fileTask.files.add(it)
            }
            if ((flags and 0x80) == 0) {
                if (!pendingDownloads.contains(fileTask)) pendingDownloads.add(fileTask)
            } else {
                removeDownload(fileTask)
            }
            pendingDownloads.forEach {
                it.schedule()
            }
        }
    }

    /**
     * The downloaded book is saved as a fixed "file" name in the item's storage dir. This assumes
     * item is a MyLibraryBook and throws otherwise.
     */
    inner class BookFileJob : MyLibraryItemDownloader.ItemDownload(128, true, 10, 60) {
        override val file: File
            get() {
                val libraryItem = item as MyLibraryBook
                return File(libraryItem.getStorageDir(true), "file")
            }

        override fun onEmpty() {
            ServiceLocator.instance.post(BookDownloadComplete(item))
        }
    }
}
