package app.library;

import java.io.File;

import android.support.v4.media.session.g_2;
import operators.ApiRequest;
import operators.SingleFromCallable;
import schedulers.Schedulers;

/**
 * An issue whose files all live under issues/<issueKey> in the storage directory.
 */
public final class IssueData extends LibraryItem {
    @Override
    public final File getStoredFile() {
        File storageDir = getStorageDir(true);
        // For example, key "abc" gives issues/abc/pages.
        return new File(storageDir, g_2.a(this.issueKey, "/pages", new StringBuilder("issues/")));
    }

    @Override
    public final File customURLDownloadLocation() {
        File storageDir = getStorageDir(true);
        // For example, key "abc" gives issues/abc/abc.pdn.
        return new File(storageDir, g_2.a(this.issueKey, ".pdn", new StringBuilder("issues/").append(this.issueKey).append("/")));
    }

    @Override
    public final ApiRequest loadAsync(boolean z) {
        // Loads lazily on the IO scheduler; nothing runs until something subscribes.
        return new SingleFromCallable<>(new ItemLoadCallable(this, z)).subscribeOn(Schedulers.IO);
    }

    @Override
    public final File getLayoutFile() {
        File storageDir = getStorageDir(true);
        return new File(storageDir, g_2.a(this.issueKey, "/layout", new StringBuilder("issues/")));
    }
}
