/*
 * Finish listener for the downloader's coverTask slot. Success empties the slot so a new cover
 * download can claim it; failure reruns the same task unless it was cancelled.
 */
package app.library;

import java.io.File;

import app.downloads.TaskExecutor;
import app.download.DownloadTask;

public final class ThumbnailCacheCallback implements DownloadTask.FinishListener {

    public final MyLibraryItemDownloader downloader;

    public ThumbnailCacheCallback(MyLibraryItemDownloader myLibraryItemDownloader) {
        this.downloader = myLibraryItemDownloader;
    }

    @Override
    public final void onFinished(File file, boolean succeeded) {
        if (succeeded) {
            this.downloader.coverTask.set(null);
            return;
        }
        // The slot is read again on failure, so if it was already emptied, nothing reruns.
        TaskExecutor.CancellableTask cancellableTask = this.downloader.coverTask.get();
        if (cancellableTask != null && !cancellableTask.cancelled.get()) {
            this.downloader.downloadManager.execute(cancellableTask);
        }
    }
}
