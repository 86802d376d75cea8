/*
 * Handles the two outcomes of an ItemTask for one library item. On success it attaches a
 * DownloadCompletionListener, untracks the item in the worker's syncState, and starts a download
 * only when needed. On failure it resets a stalled item if the network rules forbid downloading,
 * untracks it, installs a fresh MyLibraryDownloadController and refreshes the sync notification.
 * Both paths untrack books by cid and other items by rowId.
 */
package ixnotor

import android.content.Context

import book.MyLibraryBook

import app.library.ItemTask
import app.library.LibraryItem
import app.library.MyLibraryDownloadController

import app.logging.Logger2 as Logger

import com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncWorker

import app.di5.AppRoot

import app.downloads.NetworkUtils

class DownloadTask(val context: Context, val libraryItem: LibraryItem, val worker: DQSyncWorker) : ItemTask(libraryItem) {
        override fun onSuccess() {
            val logger = Logger.log
            logger.tag("getMyLibraryDownloadingViaWorker")
            logger.debug("startDownloadingProcess")

            // The listener is attached before startDownload below, so progress from that download
            // can reach it.
            libraryItem.setProgressListener(DownloadCompletionListener(context, libraryItem, worker))
            val cacheDir = libraryItem.cacheDir
            val syncState = worker.syncState

            // A download is started only when a cache dir exists and the storage dir is absent; a
            // null storage dir makes the comparison not true, so it counts as absent too.
            if (cacheDir != null && libraryItem.getStorageDir(true)?.exists() != true) {
                // The download is not allowed while offline, or when the Wi-Fi-only setting is on
                // without Wi-Fi; an item still syncing but not yet downloaded is then reset.
                if (!NetworkUtils.isConnected() || (AppRoot.getInstance().userSettings.isWifiOnly() && !NetworkUtils.isWifiConnected())) {
                    if (!libraryItem.isDownloaded() && libraryItem.isSyncing()) {
                        libraryItem.resetState()
                    }
                }
                if (this.libraryItem is MyLibraryBook) {
                    syncState.stopByCid(this.libraryItem.cid)
                } else {
                    syncState.stopById(this.libraryItem.rowId)
                }
                // Untracking happens before startDownload is called.
                this.libraryItem.startDownload()
            } else if (this.libraryItem is MyLibraryBook) {
                syncState.stopByCid(this.libraryItem.cid)
            } else {
                syncState.stopById(this.libraryItem.rowId)
            }
        }


        override fun onFailure() {
            val logger = Logger.log
            logger.tag("getMyLibraryDownloadingViaWorker")
            logger.debug("stopDownloadingProcess")

            val item = libraryItem

            if (!NetworkUtils.isConnected() || (AppRoot.getInstance().userSettings.isWifiOnly() && !NetworkUtils.isWifiConnected())) {
                if (!item.isDownloaded() && item.isSyncing()) {
                    item.resetState()
                }
            }

            val syncState = worker.syncState
            if (item is MyLibraryBook) {
                syncState.stopByCid(item.cid)
            } else {
                // Non-book items are untracked here by row id, as on success.
                syncState.stopById(item.rowId)
            }
            // The failed item's stateMachine is replaced by a new controller.
            item.stateMachine = MyLibraryDownloadController(item)
            worker.syncTracker.updateDownloadProgress(context)
        }
    }
