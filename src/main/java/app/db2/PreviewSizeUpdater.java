/*
 * Saves an issue's preview width and height into its newspapers row inside a transaction, written
 * as an Rx Action so it can run on a background scheduler.
 */
package app.db2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Issue;

import app.di5.AppRoot;
import io.reactivex.functions.Action;
import app.logging.Logger2;

public final class PreviewSizeUpdater implements Action {

    public final NewspaperProvider repository;
    public final Issue newspaper;

    public PreviewSizeUpdater(NewspaperProvider repository, Issue newspaper) {
        this.repository = repository;
        this.newspaper = newspaper;
    }

    @Override
    public final void run() {
        Issue newspaper = this.newspaper;
        SQLiteDatabase database = AppRoot.getInstance().dataStorage.getDatabase();
        // When there is no open database, the update is skipped silently.
        if (database != null) {
            try {
                database.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("preview_width", Integer.valueOf(newspaper.previewWidth));
                values.put("preview_height", Integer.valueOf(newspaper.previewHeight));
                // Every row with this cid is updated, and a cid with no row changes nothing and
                // raises no error.
                database.update("newspapers", values, "cid=?", new String[]{newspaper.cid});

                database.setTransactionSuccessful();
            } catch (Exception ex) {
                Logger2.logException(ex);
            } finally {
                // If update throws, setTransactionSuccessful is never reached, so endTransaction
                // rolls the change back after the exception is logged.
                database.endTransaction();
            }
        }
    }
}
