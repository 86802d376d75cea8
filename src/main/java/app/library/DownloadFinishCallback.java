/*
 * Handles the end of the owner's download. On success it fetches advertisements when the item has
 * them, sets a state bit, publishes flags and final progress, and clears the owner's task slot. On
 * failure it resubmits the task still in that slot unless that task was cancelled.
 */
package app.library;

import timber.log.Timber;

import app.download.DownloadTask;
import app.downloads.TaskExecutor;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class DownloadFinishCallback implements DownloadTask.FinishListener {
    public final MyLibraryItemDownloader owner;

    public DownloadFinishCallback(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void onFinished(File file, boolean success) {
        AtomicReference<DownloadTask> atomicReference = this.owner.widgetTask;
        if (success) {
            if (this.owner.item.advertisement != null) {
                try {
                    this.owner.item.downloadAdvertisements();
                } catch (Exception e) {
                    // An advertisement failure is only logged, so the download still completes as
                    // successful.
                    Timber.e(e);
                }
            }
            // Adds bit value 4 to the owner's current flags, e.g. flags 3 become 7, before
            // updateFlags publishes them.
            this.owner.item.stateFlags.set(owner.getFlags() | 4);
            this.owner.item.updateFlags();
            this.owner.item.updateProgress(this.owner.getProgress(), true);
            atomicReference.set(null);
        } else {
            // A cleared slot or a cancelled task means no retry.
            TaskExecutor.CancellableTask task = atomicReference.get();
            if (task != null && !task.cancelled.get()) {
                this.owner.downloadManager.execute(task);
            }
        }
    }
}
