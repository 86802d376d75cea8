/*
 * Stores newspaper groups as rows of the newspaper_group table and reads them back, turning each
 * group's id list into JSON with Gson. insertGroup writes through the injected DatabaseHolder,
 * while readGroups is static and decodes whatever cursor it is given. Both use the same mapping:
 * since goes to service_id, limit to min_items, the cursor field to name and ids to cids.
 */
package app.db2;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.catalog3.CatalogQuery;
import app.downloads.DatabaseHolder;

public final class NewspaperGroupDao extends BaseDao {

    public final DatabaseHolder databaseHolder;
    public static final String[] indexes = {
            "CREATE INDEX newspaper_group_idx_by_service_id ON newspaper_group(service_id);",
            "CREATE INDEX newspaper_group_idx_by_name ON newspaper_group(name);"};

    public NewspaperGroupDao(DatabaseHolder databaseHolder) {
        this.databaseHolder = databaseHolder;
    }

    /**
     * Consumes and closes the cursor it is given, and a null cursor gives an empty list.
     */
    public static ArrayList readGroups(Cursor cursor) {
        CatalogQuery group;
        ArrayList result = new ArrayList<CatalogQuery>();
        if (cursor != null) {
            try {
                final int SERVICE_ID_COLUMN = cursor.getColumnIndex("service_id");
                final int MIN_ITEMS_COLUMN = cursor.getColumnIndex("min_items");
                final int VALUE_COLUMN = cursor.getColumnIndex("name");
                final int CIDS_COLUMN = cursor.getColumnIndex("cids");
                while (cursor.moveToNext()) {
                    group = new CatalogQuery();

                    group.since = cursor.getLong(SERVICE_ID_COLUMN);
                    group.limit = cursor.getInt(MIN_ITEMS_COLUMN);

                    group.cursor = cursor.getString(VALUE_COLUMN);
                    String cidsJson = cursor.getString(CIDS_COLUMN);

                    // Groups without any cids are skipped
                    if (!TextUtils.isEmpty(cidsJson)) {
                        // Example: a cids value of "[]" parses to an empty list and the group is
                        // dropped, while a value listing two ids keeps the group.
                        List cids = new Gson().fromJson(cidsJson, List.class);
                        group.ids = cids;
                        if (cids != null && !cids.isEmpty()) {
                            result.add(group);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    public final void insertGroup(CatalogQuery group) {
        ContentValues values = new ContentValues();
        values.put("service_id", Long.valueOf(group.since));
        values.put("min_items", Integer.valueOf(group.limit));
        values.put("name", group.cursor);
        // Gson writes a null ids list as "null", which reads back as a null list, so readGroups
        // skips that group.
        values.put("cids", new Gson().toJson(group.ids));
        databaseHolder.getDatabase().insert("newspaper_group", null, values);
    }
}
