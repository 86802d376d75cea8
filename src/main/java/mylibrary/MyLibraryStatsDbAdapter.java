/*
 * Deletes and reads rows of my_library_stats keyed by issue_id, and exposes the index statement
 * for that column. Deleting removes only rows already marked reported. getLastOpenTime parses the
 * open_time text of the first row the query returns. Failures are logged and end as a no-op or a
 * null result.
 */
package mylibrary;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.db2.BaseDao;

import app.di5.AppRoot;

public final class MyLibraryStatsDbAdapter extends BaseDao
{
    /**
     * Indexes issue_id, the column that both the delete and the lookup below filter on.
     */
    public static final String[] indexStatements;
    static 
{

indexStatements = (new String[] {
"CREATE INDEX my_library_stats_idx_by_issue_id ON my_library_stats(issue_id);"
});
    }

    public static void deleteStatistics(String issueId)
    {
        SQLiteDatabase sqlitedatabase = AppRoot.getInstance().dataStorage.getDatabase();
       if(sqlitedatabase == null) return;
        try
        {
            // Only rows with reported=1 are removed, so unreported statistics for the same issue
            // stay. issueId is passed as a bind argument.
            sqlitedatabase.delete("my_library_stats", (new StringBuilder("issue_id=? AND ")).append("reported=1").toString(), new String[] {
                issueId
            });
        }
        catch(SQLiteException sqliteexception)
        {
            timber.log.Timber.Forest logger3 = timber.log.Timber.Forest;
            logger3.tag("MyLibraryStatsDbAdapter");
            logger3.e(sqliteexception, (new StringBuilder("Deleting statistics for issue ")).append(issueId).append(" from DB failed").toString());
        }
        catch(Exception exception)
        {
            timber.log.Timber.e(exception);
        }
    }

    public static Date getLastOpenTime(String issueId)
    {
        Cursor cursor;
        cursor = null;
        Date date;
        try
        {
            String as[] = {
                "open_time"
            };
            cursor = BaseDao.query(AppRoot.getInstance().dataStorage.getDatabase(), "my_library_stats", as, "issue_id=?", new String[] {
                issueId
            }, null);

            if(cursor == null) return null;

            // No cursor and an empty result both give null, just as a failed parse does.
            if(cursor.getCount() == 0) return null;

            date = null;
            boolean flag = cursor.moveToNext();
            if(flag)
            {
                String s = cursor.getString(0);
                // open_time must be text in "yyyy-MM-dd HH:mm". Other text or a null value throws,
                // and the catch below turns that into null.
                date = (new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)).parse(s);
            }

            return date;
        }
        catch(Exception exception)
        {
            timber.log.Timber.e(exception);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
