/*
 * Records which newspapers a supplement belongs to in the newspaper_supplement table, one row per
 * parent cid, and can clear those rows for a service. Bulk inserts go through one InsertHelper,
 * while insertSupplement writes a single row with ContentValues and logs failures instead of
 * throwing.
 */
package app.db2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.logging.Logger2;

public final class NewspaperSupplementDao {

    public static final String[] indexes = {
            "CREATE INDEX newspaper_supplement_idx_by_service_id ON newspaper_supplement(service_id);",
            "CREATE INDEX newspaper_supplement_idx_by_cid ON newspaper_supplement(cid);",
            "CREATE INDEX newspaper_supplement_idx_by_parent_cid ON newspaper_supplement(parent_cid);"};

    /**
     * Example: supplement s1 with parents a and b under service 7 writes two rows, (7, a, s1) and
     * (7, b, s1), and an empty list writes none.
     */
    public static void insertSupplements(SQLiteDatabase database, String supplementCid, long serviceId, ArrayList<String> parentCids) {
        android.database.DatabaseUtils.InsertHelper insertHelper = new android.database.DatabaseUtils.InsertHelper(database, "newspaper_supplement");
        final int SERVICE_ID_COLUMN = insertHelper.getColumnIndex("service_id");
        final int PARENT_CID_COLUMN = insertHelper.getColumnIndex("parent_cid");
        final int CID_COLUMN = insertHelper.getColumnIndex("cid");
        try {
            for (String parentCid : parentCids) {
                insertHelper.prepareForInsert();
                insertHelper.bind(SERVICE_ID_COLUMN, serviceId);
                insertHelper.bind(PARENT_CID_COLUMN, parentCid);
                insertHelper.bind(CID_COLUMN, supplementCid);
                insertHelper.execute();
            }
        } finally {
            // Closing in finally releases the helper's compiled statements even when an insert
            // throws.
            insertHelper.close();
        }
    }

    public static void deleteByService(SQLiteDatabase database, long serviceId) {
        // Deletes every supplement row of that service, whatever its cid.
        String where = "service_id=" + serviceId;
        database.delete("newspaper_supplement", where, null);
    }

    public static void insertSupplement(SQLiteDatabase database, long serviceId, String parentCid, String cid) {
        ContentValues values = new ContentValues();
        values.put("cid", cid);
        values.put("parent_cid", parentCid);
        values.put("service_id", Long.valueOf(serviceId));
        try {
            // Failures are logged and swallowed, so a rejected row leaves the table unchanged
            // without the caller knowing.
            database.insert("newspaper_supplement", null, values);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }
}
