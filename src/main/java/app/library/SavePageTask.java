/*
 * Saves an item's current page number to the my_library_items table by row id. When a page past 1
 * is reached and the issue has no recorded open, it also inserts an open-time row into
 * my_library_stats. Database errors are logged, not thrown.
 */
package app.library;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.di5.AppRoot;
import app.downloads.TaskExecutor;
import mylibrary.MyLibraryStatsDbAdapter;
import app.logging.Logger2;
public final class SavePageTask extends TaskExecutor.CancellableTask {

    public final LibraryItem item;

    public final int page;

    public SavePageTask(LibraryItem libraryItem, int i) {
        this.item = libraryItem;
        this.page = i;
    }

    @Override
    public final void run() {
        LibraryItem libraryItem = this.item;
        long rowId = libraryItem.rowId;
        ContentValues contentValues = new ContentValues();
        contentValues.put("current_page_number", Integer.valueOf(this.page));
        SQLiteDatabase database = AppRoot.getInstance().dataStorage.getDatabase();
        // With no database available, the page update is skipped.
        if (database != null) {
            try {
                // The row is chosen by its ROWID, so a rowId that matches no row changes nothing.
                database.update("my_library_items", contentValues, "ROWID = " + rowId, null);
            } catch (SQLiteException e) {
                Logger2.Tree tree = Logger2.tree;
                tree.tag("MyLibraryItemDbAdapter");
                tree.error("Updating my library item with id = " + rowId + " in DB failed - " + e.getMessage());
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        // lockDate holds the last open time read when the issue id was parsed; null means no open
        // had been recorded then.
        if (this.page > 1 && libraryItem.lockDate == null) {
            String issueId = libraryItem.getIssueId();
            Date date = new Date();
            // The table is checked again because this task doesn't set lockDate, so a later page
            // would otherwise insert a second row.
            if (MyLibraryStatsDbAdapter.getLastOpenTime(issueId) == null) {
                ContentValues statsValues = new ContentValues();
                statsValues.put("issue_id", issueId);
                // open_time is formatted as yyyy-MM-dd HH:mm in the US locale, and reported starts
                // at 0.
                statsValues.put("open_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date));
                statsValues.put("reported", Integer.valueOf(0));
                SQLiteDatabase statsDatabase = AppRoot.getInstance().dataStorage.getDatabase();
                if (statsDatabase != null) {
                    try {
                        statsDatabase.insert("my_library_stats", null, statsValues);
                    } catch (SQLiteException e) {
                        Logger2.Tree tree = Logger2.tree;
                        tree.tag("MyLibraryStatsDbAdapter");
                        tree.error(e, "Inserting statistics for issue " + issueId + " into DB failed");
                    } catch (Exception e) {
                        Logger2.logException(e);
                    }
                }
            }
        }
    }
}
