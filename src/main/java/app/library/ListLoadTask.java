/*
 * Cancellable task that prunes a copy of the catalog's item list and then calls removeReported.
 * When getItemList returns null, neither step runs.
 */
package app.library;

import java.util.ArrayList;

import app.downloads.TaskExecutor;

public final class ListLoadTask extends TaskExecutor.CancellableTask {

    public final MyLibraryCatalog catalog;

    public ListLoadTask(MyLibraryCatalog myLibraryCatalog) {
        this.catalog = myLibraryCatalog;
    }

    @Override
    public final void run() {
        ArrayList arrayList = this.catalog.getItemList();
        if (arrayList != null) {
            MyLibraryCatalog.prune(new ArrayList(arrayList));
            MyLibraryCatalog.removeReported(this.catalog);
        }
    }
}
