/*
 * Resets a reader view's download state if the view still shows a given library item. It reads the
 * view from the entry's weak reference and takes the view's group item. onDownloadReset is called
 * only when that item's rowId equals issueId.
 */
package app.bookflow;

import app.library.LibraryItem;
import app.reader.ReaderView;

public final class MyLibraryItemRefresher implements Runnable {
    public final MyLibraryController.ActivityRegistry.ActivityEntry entry;
    public final long issueId;

    public MyLibraryItemRefresher(MyLibraryController.ActivityRegistry.ActivityEntry entry, long issueId) {
        this.entry = entry;
        this.issueId = issueId;
    }

    @Override
    public final void run() {
        // Null once the view has been collected, in which case nothing runs.
        ReaderView view = this.entry.activity.get();
        ClonableItem myLibraryGroupItem;
        if (view != null) {
            myLibraryGroupItem = view.getMyLibraryGroupItem();
        } else {
            myLibraryGroupItem = null;
        }
        if (myLibraryGroupItem != null) {
            LibraryItem item = myLibraryGroupItem.item;
            // The comparison is against rowId, the id returned by the database insert, not a
            // catalog id.
            if (item != null && item.rowId == issueId) {
                view.onDownloadReset();
            }
        }
    }
}
