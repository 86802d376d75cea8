/*
 * Handles status elements: for status 1 it looks up the issue id by the element's guid, marks that
 * issue's my_library_stats row as reported, then refreshes the matching catalog item's lock date
 * from the stats store. Elements missing status or guid, other statuses and unknown guids change
 * nothing.
 */
package app.library;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.sax.StartElementListener;

import app.di5.AppRoot;
import app.logging.Logger2;
import mylibrary.MyLibraryStatsDbAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xml.sax.Attributes;

public final class StatsStatusListener implements StartElementListener {

    public final MyLibraryCatalog manager;

    public final Map issueIds;

    public StatsStatusListener(MyLibraryCatalog manager, HashMap issueIds) {
        this.manager = manager;
        this.issueIds = issueIds;
    }

    @Override
    public void start(Attributes attributes) {
        final MyLibraryCatalog manager = this.manager;

        final String status = attributes.getValue("status");
        final String _guid = attributes.getValue("guid");
        // A malformed guid makes UUID.fromString throw IllegalArgumentException, and this method
        // does not catch it.
        final UUID guid = _guid != null ? UUID.fromString(_guid) : null;

        if (status == null || guid == null) {
            return;
        }

        if (status.equals("1")) {
            // The lookup key is a UUID, so the map's keys must be UUIDs; string keys would never
            // match.
            final String issueId = (String) issueIds.get(guid);
            if (issueId == null) {
                return;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("reported", 1);
            SQLiteDatabase db = AppRoot.getInstance().dataStorage.getDatabase();
            // Without a database the update is skipped, but the lock date below is still
            // refreshed.
            if (db != null) {
                try {
                    db.update("my_library_stats", contentValues, "issue_id=?", new String[]{issueId});
                } catch (SQLiteException e) {
                    Logger2.Tree log = Logger2.log;
                    log.setTag("MyLibraryStatsDbAdapter");
                    log.error(e, "Updating statistics for issue " + issueId + " in DB failed");
                } catch (Exception e) {
                    Logger2.logError(e);
                }
            }

            LibraryItem item = manager.findByIssueId(issueId);
            if (item != null) {
                item.lockDate = MyLibraryStatsDbAdapter.getLastOpenTime(issueId);
            }
        }
    }
}
