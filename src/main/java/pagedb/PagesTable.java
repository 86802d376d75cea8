/*
 * Deletes and reads rows of the pages table, keyed by a library item's rowId, through the database
 * of the app-wide storage.
 */
package pagedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.di5.AppRoot;

import app.db2.BaseDao;

import app.library.LibraryItem;

import app.logging.Logger2;
public final class PagesTable extends BaseDao {
    /**
     * Indexes my_library_item_id, the column both methods filter on.
     */
    public static final String[] createIndexStatements = new String[]{"CREATE INDEX pages_idx_by_my_library_item_id ON pages(my_library_item_id);"};

    public static void deletePagesFor(LibraryItem issue) {
        SQLiteDatabase db = AppRoot.getInstance().dataStorage.getDatabase();
        if (db != null) {
            try {
                // rowId is joined into the WHERE text. With no database nothing runs, and a
                // SQLiteException is logged, not rethrown.
                db.delete("pages", "my_library_item_id = " + issue.rowId, null);
            } catch (SQLiteException e) {
                Logger2.logError(e);
            }
        }
    }

    public static Cursor queryPagesFor(LibraryItem item) {
        // Here rowId is bound as an argument, and rows come back sorted by page_number.
        return query(AppRoot.getInstance().dataStorage.getDatabase(), "pages", new String[]{"DISTINCT page_number", "*"}, "my_library_item_id = ?", new String[]{String.valueOf(item.rowId)}, "page_number");
    }
}
