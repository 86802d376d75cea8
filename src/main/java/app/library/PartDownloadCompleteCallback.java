/*
 * Handles the end of one part of a library item's download. On success the file is checked, the
 * part's flag bit is recorded on the item, progress is updated and a page-state event is posted. A
 * file that fails the check is deleted and its task re-queued once. After each finish, all of the
 * owner's parts are scanned; when every part is done and any of them failed, the user sees a
 * connection error and the whole item restarts. The part's ItemDownload state is changed in place
 * by every branch.
 */
package app.library;

import timber.log.Timber;

import app.cache4.ServiceLocator;
import app.di5.AppRoot;
import app.download.DownloadTask;
import app.events2.PageState;
import com.evsanor.theborneopost.android.R;
import java.io.File;

public final class PartDownloadCompleteCallback implements DownloadTask.FinishListener {
    /**
     * The part this listener reports for; onFinished writes its completion, result, progress and
     * task fields.
     */
    public final MyLibraryItemDownloader.ItemDownload state;

    public PartDownloadCompleteCallback(MyLibraryItemDownloader.ItemDownload state) {
        this.state = state;
    }

    @Override
    public final void onFinished(File file, boolean succeeded) {
        // Marked completed whatever the outcome, so the all-parts check below counts this part.
        this.state.completed = true;
        this.state.succeeded = succeeded;
        // A failed transfer skips the check and the retry and goes straight to the all-parts scan.
        if (succeeded) {
            // Accepted when the part needs no network, when it is an index download with no file,
            // or when the file validates. Otherwise it is retried once.
            if (!this.state.requiresNetwork || ((this.state instanceof MyLibraryItemDownloader.IndexDownload) && !file.exists()) || this.state.getOwner().item.isFileValid(file)) {
                MyLibraryItemDownloader owner = this.state.getOwner();
                // ORs this part's mask into the item flags, so each finished part sets its own
                // bit.
                owner.item.stateFlags.set(owner.getFlags() | this.state.flagMask);
                owner.item.updateFlags();
                owner.item.updateProgress(owner.getProgress(), false);
                // Clears the task reference, so a later finish of this part finds no task to
                // re-queue.
                this.state.taskRef.set(null);
                this.state.onEmpty();
                try {
                    // A failure while posting is logged and passed to the service holder, so the
                    // all-parts scan below still runs.
                    ServiceLocator.INSTANCE.post(new PageState(owner.item, this.state.flagMask, null));
                } catch (Throwable error) {
                    Timber.e(error);
                    AppRoot.getInstance().serviceHolder.onError(error);
                }
            } else {
                // Discards the invalid file and resets progress before retrying.
                file.delete();
                this.state.bytesDone = 0L;
                this.state.succeeded = false;
                // paused guards the retry: the second failure of the same part is not re-queued.
                if (!this.state.paused) {
                    this.state.paused = true;
                    DownloadTask download = this.state.taskRef.get();
                    // With no task to re-run, the part stays failed and the scan below decides
                    // whether to restart.
                    if (download != null) {
                        // Re-queues the same task and returns early, so this part's retry finishes
                        // before the scan runs.
                        this.state.getOwner().downloadManager.execute(download);
                        return;
                    }
                }
            }
        }
        // Example: part A is done and succeeded, part B is done and failed, so allCompleted is
        // true, allSucceeded is false, and the item restarts; while B is still running, nothing
        // happens yet.
        boolean allCompleted = true;
        boolean allSucceeded = true;
        // After every part has completed, a restart happens only if at least one of them has not
        // succeeded.
        for (MyLibraryItemDownloader.ItemDownload part : this.state.getOwner().enqueue()) {
            allCompleted &= part.completed;
            allSucceeded &= part.succeeded;
        }
        if (allCompleted && !allSucceeded) {
            // Shows a connection error and restarts the whole item download.
            DownloadTask.showError(R.string.dlg_bad_connection);
            this.state.getOwner().item.startDownload();
        }
    }
}
