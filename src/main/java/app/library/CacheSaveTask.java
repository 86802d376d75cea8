/*
 * Background task that passes the owner's item to the app's search component for indexing, and
 * logs any throwable instead of letting it leave run().
 */
package app.library;

import timber.log.Timber;

import app.di5.AppRoot;
import app.downloads.TaskExecutor;

public final class CacheSaveTask extends TaskExecutor.CancellableTask {
    public final MyLibraryItemDownloader owner;

    public CacheSaveTask(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            AppRoot.getInstance().getSearch().indexIssue(owner.item);
        } catch (Throwable e) {
            Timber.e(e);
        }
    }
}
