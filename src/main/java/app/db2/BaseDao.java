/*
 * Wraps SQLite reads so that failures come back as null results instead of exceptions. Any read
 * that takes more than 100 ms is logged with its table or SQL text and its parameters. query works
 * on a database the caller passes in, while rawQuery gets the app-wide database from AppRoot
 * itself.
 */
package app.db2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import app.di5.AppRoot;
import app.logging.Logger2;

public abstract class BaseDao {

    public static Cursor query(SQLiteDatabase database, String tableName, String[] columns, String where, String[] args, String orderBy) {
        long start = System.currentTimeMillis();
        // A null database returns null before the try block, so that case is never timed or logged
        // as slow.
        if (database == null) {
            return null;
        }

        try {
            // Grouping and having are always passed as null, and the caller owns the returned
            // cursor and must close it.
            return database.query(tableName, columns, where, args, null, null, orderBy);
        } catch (Exception ex) {
            Logger2.logException(ex);
            return null;
        } finally {
            // Queries slower than 100 ms are logged
            long elapsed = System.currentTimeMillis() - start;
            // Example: a query taking 150 ms logs "Took: 150ms" with the table, the where clause
            // and the args array, while one taking exactly 100 ms is not logged.
            if (elapsed > 100) {
                Logger2.logger.tag("SQL QUERY");
                StringBuilder builder = new StringBuilder("Took: ");
                builder.append(elapsed);
                builder.append("ms\n from ").append(tableName).append(" where ").append(where);
                Logger2.logger.log(builder.append("\nParams: ").append(Arrays.toString(args)).toString());
            }
        }
    }

    public static Cursor rawQuery(String query, String[] args) {
        long start = System.currentTimeMillis();
        SQLiteDatabase database = AppRoot.getInstance().dataStorage.getDatabase();
        if (database == null) {
            return null;
        }

        try {
            return database.rawQuery(query, args);
        } catch (Exception ex) {
            Logger2.logException(ex);
            return null;
        } finally {
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed > 100) {
                Logger2.logger.tag("SQL QUERY");
                Logger2.logger.log("Took: " + elapsed + "ms\n" + query + "\nParams: " + Arrays.toString(args));
            }
        }
    }

}
