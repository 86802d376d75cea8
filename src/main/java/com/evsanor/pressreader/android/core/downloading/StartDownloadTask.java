/*
 * An executor task that starts downloads for all library items or for one row id. In the all case,
 * items are sorted by ItemDateComparator and each undownloaded one is activated, stopped or
 * restarted, depending on the network and its state flags. In the single case, the item gets a
 * progress listener that refreshes the service's notification and is handed to syncState. If its
 * storage directory has vanished, the item is restarted instead.
 */
package com.evsanor.pressreader.android.core.downloading;

import timber.log.Timber;

import android.util.Log;

import book.MyLibraryBook;

import app.downloads.TaskExecutor;

import app.bookflow.ItemDateComparator;

import app.di5.AppRoot;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import app.library.LibraryItem;

public final class StartDownloadTask extends TaskExecutor.CancellableTask {
    public final DownloadService service;
    public final DownloadService.DownloadRequest request;
    public final boolean download;

    public StartDownloadTask(DownloadService context, DownloadService.DownloadRequest request, boolean download) {
        this.service = context;
        this.request = request;
        this.download = download;
    }

    @Override
    public final void run() {
        Timber.tag("DownloadService");
        Timber.d("startDownloading " + (this.request.all ? "All items" : Long.valueOf(this.request.itemId)));
        if (this.request.all) {
            ArrayList<LibraryItem> items = AppRoot.getInstance().getMedia().getItems();
            // Sorts the list that getItems returned in place.
            Collections.sort(items, new ItemDateComparator());
            Iterator i = items.iterator();
            while (i.hasNext()) {
                LibraryItem li = (LibraryItem) i.next();
                // Books without a library book entry are skipped; every other item is considered.
                boolean stopIfDownloading = li instanceof MyLibraryBook ? ((MyLibraryBook) li).getLibraryBook() != null : true;
                if (!(li == null || li.isDownloaded() || !stopIfDownloading)) {
                    if (DownloadService.canDownloadNow() || li.allowAnyNetwork) {
                        // When downloads are allowed, state bit 4096 makes the item stop;
                        // otherwise setActive receives this task's download flag.
                        if ((li.stateFlags.get() & 4096) != 0) {
                            li.stopDownload();
                        } else {
                            li.setActive(this.download);
                        }
                    } else {
                        // When downloads can't run now and the item is limited to allowed
                        // networks, startDownload is called on it.
                        li.startDownload();
                    }
                }
            }
            return;
        }
        // Nothing happens if the row id is unknown or the network rules forbid the download.
        LibraryItem item = AppRoot.getInstance().getMedia().findByRowId(this.request.itemId);
        if (item != null && (DownloadService.canDownloadNow() || item.allowAnyNetwork)) {
            DownloadService service = this.service;
            item.setProgressListener(progress -> service.notifier.updateDownloadProgress(service.getBaseContext()));
            // A cache dir whose storage directory no longer exists triggers a stop for this row,
            // then startDownload. The stop is only queued on the executor, so it can run after
            // startDownload returns.
            if (item.cacheDir != null && !item.getStorageDir(true).exists()) {
                Log.v("DownloadService", "No data dir found");
                long rowId = item.rowId;
                service.stopDownloads(new DownloadService.DownloadRequest(rowId, false));
                item.startDownload();
                return;
            }
            // Reached only when the storage directory is present.
            service.syncState.start(item);
        }
    }
}
