/*
 * Static helpers that write a library item's change to the database and then post a change event,
 * so listeners always react after the write.
 */
package mylibrary;

import app.cache4.ServiceLocator;
import app.library.LibraryItem;
import app.library.MyLibraryCatalog;

/**
 * Stores a library item's changes and tells the library about them: every change is written to
 * my_library_items, then a MyLibraryCatalog.ChangeEvent goes out so that lists and the download
 * service refresh.
 */
public final class MyLibraryNotifier {
    /**
     * The class has only static methods, so no instances are made.
     */
    private MyLibraryNotifier() {
    }

    public static void onStatusChanged(int status, long itemId) {
        MyLibraryItemDbAdapter.updateState(status, itemId);
        ServiceLocator.post(new MyLibraryCatalog.ChangeEvent());
    }

    public static void onItemUpdated(LibraryItem item) {
        MyLibraryItemDbAdapter.update(item);
        ServiceLocator.post(new MyLibraryCatalog.ChangeEvent());
    }

    /**
     * An activation is stored and announced exactly like any other update.
     */
    public static void onItemActivated(LibraryItem item) {
        onItemUpdated(item);
    }
}
