/*
 * A WorkManager worker that, when auto delivery is on, refreshes the catalog from each service,
 * then goes through the media items in ItemDateComparator order, starting, stopping or activating
 * downloads for those not yet downloaded. It then blocks its thread, polling once a second, until
 * no item is both syncing and not downloaded. MyLibraryCatalog.loaded is a shared flag raised
 * around the update, so a run that finds it set skips the update.
 */
package com.evsanor.pressreader.android.core.ixnotor.manager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import ixnotor.DownloadTask
import app.bookflow.ItemDateComparator
import app.di5.AppRoot
import app.download.DownloadNotifier
import app.download.SyncState
import app.downloads.NetworkUtils
import app.library.MyLibraryCatalog
import java.util.Collections

class DQSyncWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    @JvmField
    val syncTracker = DownloadNotifier()
    @JvmField
    val syncState = SyncState()

    @Throws(InterruptedException::class)
    override fun doWork(): Result {
        // With the preference off or unset, the worker does nothing and still reports success.
        if (AppRoot.instance.userSettings.preferences.getBoolean("auto_delivery", false)) {
            val catalog = AppRoot.instance.media
            // Update every service once, unless an update is already running
            if (!MyLibraryCatalog.loaded) {
                MyLibraryCatalog.loaded = true
                val services = catalog.app.services
                if (services.isNotEmpty()) {
                    for (service in services) {
                        catalog.updateFromServer(service, ArrayList(), ArrayList(), true)
                    }
                }
                MyLibraryCatalog.loaded = false
            }
            val wslist = AppRoot.instance.media.getItems()
            Collections.sort(wslist, ItemDateComparator())
            for (item in wslist) {
                if (item != null && !item.isDownloaded()) {
                    // In offline mode with no network, items that are not excluded start
                    // downloading directly; otherwise each item gets a DownloadTask tied to this
                    // worker and is stopped when flag bit 0x1000 is set, or activated when it is
                    // not.
                    if (AppRoot.instance.appConfiguration.appMode.isOfflineMode && !NetworkUtils.isOnline() && !item.excluded) {
                        item.startDownload()
                    } else {
                        item.stateMachine =
                            DownloadTask(applicationContext, item, this)
                        if (item.stateFlags.get() and 0x1000 != 0) {
                            item.stopDownload()
                        } else {
                            item?.setActive(true)
                        }
                        continue
                    }
                }
            }
            // Wait until no item is still syncing
            var state = true
            // The sleep follows every check, so the wait lasts at least one second even when
            // nothing is syncing; an interrupt ends it with InterruptedException.
            while (state) {
                state = false
                if (wslist.isNotEmpty()) {
                    for (item in wslist) {
                        if (item.isSyncing() && !item.isDownloaded()) {
                            state = true
                            break
                        }
                    }
                }
                Thread.sleep(1000)
            }
        }

        return Result.success()
    }
}
