/*
 * Background task that saves one ReadingMapStats record as a database row. Its entries are
 * serialised into a JSON array string, which becomes the message column beside the stats type. An
 * empty entry list stores "[]".
 */
package statistics;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;

import app.di5.AppRoot;

import app.downloads.TaskExecutor;

import readingmap.ReadingMapStats;
import analytics.StatEntry;

import app.logging.Logger2;

public final class ReadingMapStatsInsert extends TaskExecutor.CancellableTask {
	public final StatsDatabaseHolder store;
	public final ReadingMapStats stats;

	public ReadingMapStatsInsert(StatsDatabaseHolder store, ReadingMapStats stats) {
		this.store = store;
		this.stats = stats;
	}

	@Override
	public final void run() {
		int type = stats.type;
		JsonArray message = new JsonArray();
		for (StatEntry entry : stats.entries) {
			message.add(entry.toJson());
		}
		String jsonFormatted = message.toString();
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("message", jsonFormatted);
		// When no database is available nothing is written. An exception thrown by insert is
		// logged rather than passed on, so the task ends without a row.
		SQLiteDatabase db = AppRoot.getInstance().dataStorage.getDatabase();
		if (db != null) {
			try {
				db.insert("reading_map_sta", null, values);
			} catch (Exception e) {
				Logger2.log(e);
			}
		}
	}
}
