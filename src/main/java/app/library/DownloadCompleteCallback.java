/*
 * Reacts to the end of the task held in the downloader's detailsTask slot. Success frees the slot;
 * failure reruns the same task through the download manager unless it was cancelled.
 */
package app.library;

import java.io.File;

import app.downloads.TaskExecutor;
import app.download.DownloadTask;

public final class DownloadCompleteCallback implements DownloadTask.FinishListener {

    public final MyLibraryItemDownloader downloader;

    public DownloadCompleteCallback(MyLibraryItemDownloader myLibraryItemDownloader) {
        this.downloader = myLibraryItemDownloader;
    }

    @Override
    public final void onFinished(File file, boolean succeeded) {
        if (succeeded) {
            // Emptying the slot lets the next compareAndSet(null, task) in RoutingHandler claim
            // it.
            this.downloader.detailsTask.set(null);
            return;
        }
        TaskExecutor.CancellableTask cancellableTask = this.downloader.detailsTask.get();
        if (cancellableTask != null && !cancellableTask.cancelled.get()) {
            this.downloader.downloadManager.execute(cancellableTask);
        }
    }
}
