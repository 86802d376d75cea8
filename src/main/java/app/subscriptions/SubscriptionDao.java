/*
 * Writes a batch of subscriptions into the local subscriptions table inside one SQLite
 * transaction. It only inserts, so callers delete any older rows first.
 */
package app.subscriptions;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.db2.BaseDao;
import app.downloads.DatabaseHolder;
import app.logging.Logger2;
import subscriptions.IxnoTorSubscription;

public final class SubscriptionDao extends BaseDao {

    public final DatabaseHolder dbHelper;

    public SubscriptionDao(DatabaseHolder dbHelper) {
        this.dbHelper = dbHelper;
    }

    public void saveSubscriptions(ArrayList<IxnoTorSubscription> list) {
        SQLiteDatabase database = dbHelper.getDatabase();

        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();

            for (IxnoTorSubscription item : list) {
                // One ContentValues is reused for every row. Clearing it keeps each insert to
                // exactly the six columns put below.
                values.clear();
                values.put("id", item.getId());
                values.put("service_name", item.getServiceName());
                values.put("cid", item.getCid());
                values.put("title", item.getTitle());
                values.put("country", item.getCountry());
                values.put("language", item.getLanguage());

                // insert returns -1 instead of throwing when a row is rejected, so a rejected row
                // is skipped and the rest of the batch still commits.
                database.insert("subscriptions", null, values);
            }

            // This is reached only if no exception was thrown. Without it, endTransaction rolls
            // back every row of the batch.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The error is logged and swallowed, so the caller gets no sign that the save failed.
            Logger2.logError(e);
        } finally {
            database.endTransaction();
        }
    }
}
