/*
 * Cancellable task that deletes every item in the catalog's current list. It then calls
 * MyLibraryCatalog.removeReported for the same catalog.
 */
package app.library;

import java.util.Iterator;

import app.downloads.TaskExecutor;

public final class ItemRefreshTask extends TaskExecutor.CancellableTask {

    public final MyLibraryCatalog catalog;

    public ItemRefreshTask(MyLibraryCatalog myLibraryCatalog) {
        this.catalog = myLibraryCatalog;
    }

    @Override
    public final void run() {
        Iterator it = this.catalog.getItems().iterator();
        while (it.hasNext()) {
            ((LibraryItem) it.next()).delete();
        }
        MyLibraryCatalog.removeReported(this.catalog);
    }
}
