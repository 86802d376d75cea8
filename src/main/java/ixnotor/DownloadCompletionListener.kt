package ixnotor

import android.content.Context

import app.library.LibraryItem
import app.library.MyLibraryCatalog

import app.cache4.ServiceLocator

import app.download.DownloadNotifier

import app.di5.AppRoot

import com.evsanor.pressreader.android.core.ixnotor.manager.DQSyncWorker

class DownloadCompletionListener(val context: Context, val item: LibraryItem, val worker: DQSyncWorker) : LibraryItem.ProgressCallback {
        override fun onProgress(progress: Int) {
            // The sync notification is refreshed on every progress report, whether or not the item
            // finished.
            worker.syncTracker.updateDownloadProgress(context)
            // the downloaded-issue notification is shown only when flag bit 4 is set on the item
            if ((item.stateFlags.get() and 4) != 0) {
                DownloadNotifier.showDownloadedIssue(context, item)
            }

            // Catalog listeners and the UI tracker hear only about completed downloads, not
            // intermediate states.
            if (item.isDownloaded()) {
                ServiceLocator.post(MyLibraryCatalog.ChangeEvent())
                AppRoot.getInstance().uiTracker.onItemDownloaded(item)
            }
        }
    }
