/*
 * Copies each reported byte count into the shared ItemDownload state, then recomputes the owner's
 * progress and pushes it to the item as a non-final update.
 */
package app.library;

import app.download.DownloadTask;

public final class DownloadProgressCallback implements DownloadTask.ProgressListener {
    public final MyLibraryItemDownloader.ItemDownload state;

    public DownloadProgressCallback(MyLibraryItemDownloader.ItemDownload state) {
        this.state = state;
    }

    @Override
    public final void onProgress(long done, long total) {
        this.state.bytesDone = done;
        this.state.bytesTotal = total;
        // Passing false marks this update as not final; the finish callback passes true.
        this.state.getOwner().item.updateProgress(this.state.getOwner().getProgress(), false);
    }
}
