/*
 * Maps each library row id to its downloader, with every method synchronized on the instance.
 */
package app.download

import app.downloads.TaskExecutor
import app.library.LibraryItem
import app.library.MyLibraryItemDownloader

/**
 * The running downloads of library items: one downloader per item row id, started once and
 * cancelled by row id or, for books, by cid.
 */
class SyncState {
    private val downloaders = HashMap<Long, MyLibraryItemDownloader>()

    @Synchronized
    fun start(item: LibraryItem) {
        // A second start for the same row calls start again on the existing downloader instead of
        // making a new one.
        downloaders.getOrPut(item.rowId) { MyLibraryItemDownloader(item, TaskExecutor.commonExecutor) }.start()
    }

    @Synchronized
    fun stopById(rowId: Long) {
        downloaders.remove(rowId)?.cancelAll()
    }

    @Synchronized
    fun stopByCid(cid: String?) {
        // Matches are copied out first so the loop can remove them from the map; a null cid
        // matches items whose cid is null.
        val stopped = downloaders.filterValues { it.item.cid == cid }
        for ((rowId, downloader) in stopped) {
            downloaders.remove(rowId)
            downloader.cancelAll()
        }
    }
}
