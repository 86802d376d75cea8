/*
 * A LibraryItem whose files live under issues/<issueId>/ in the storage directory returned by
 * getStorageDir(true). Pages go in "pages", the layout in "layout", and a custom-URL download as
 * "<issueId>.pdn".
 */
package app.library;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class IssueData extends LibraryItem {
    @Override
    public final File getPagesFolder() {
        File storageDir = getStorageDir(true);
        return new File(storageDir, "issues/" + getIssueId() + "/pages");
    }

    public final File customURLDownloadLocation() {
        File storageDir = getStorageDir(true);
        return new File(storageDir, "issues/" + getIssueId() + "/" + getIssueId() + ".pdn");
    }

    @Override
    public final Single loadAsync(boolean forceReload) {
        // ItemLoadCallable runs on the io scheduler, so subscribers get the result off the calling
        // thread.
        return Single.fromCallable(new ItemLoadCallable(this, forceReload)).subscribeOn(Schedulers.io());
    }

    @Override
    public final File getLayoutFile() {
        File storageDir = getStorageDir(true);
        return new File(storageDir, "issues/" + getIssueId() + "/layout");
    }
}
