/*
 * Removes the expunges rows of a library item through the app-wide database.
 */
package app.articleindex;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.di5.AppRoot;
import app.library.LibraryItem;
import app.logging.Logger2;

/**
 * The per-item rows that the activation response fills besides the pages: the expunges of each
 * page, keyed by my_library_item_id.
 */
public final class ArticleIndexTable {

    /** Removes the rows of one library item; does nothing when the database is unavailable. */
    public static void deleteFor(LibraryItem item) {
        // getDatabase can return null here, and in that case nothing is deleted.
        SQLiteDatabase db = AppRoot.getInstance().dataStorage.getDatabase();
        if (db != null) {
            try {
                // The row id is bound as a string argument, and every expunges row of that item is
                // removed.
                db.delete("expunges", "my_library_item_id = ?", new String[]{String.valueOf(item.rowId)});
            } catch (SQLiteException e) {
                // The error is logged and not rethrown, so the caller carries on as if the delete
                // had worked.
                Logger2.logError(e);
            }
        }
    }
}
