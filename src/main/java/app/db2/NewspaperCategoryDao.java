/*
 * Maintains the newspapers_to_categories link table through bulk linking with a caller-owned
 * InsertHelper, single-row inserts, deletion by service, and its index statements.
 */
package app.db2;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Issue;

import app.catalog3.Category;
import app.logging.Logger2;

public final class NewspaperCategoryDao extends BaseDao {

    public static final String[] indexes = {
            "CREATE INDEX newspapers_to_categories_idx_catalog_by_newspaper_cid ON newspapers_to_categories(newspaper_cid);",
            "CREATE INDEX newspapers_to_categories_idx_by_category_name ON newspapers_to_categories(category_name);"};

    /**
     * The caller creates the InsertHelper, resolves the four column indexes and closes the helper,
     * and this method only binds and executes rows. Example: a category "Tennis" whose parent is
     * "Sport" writes two rows for the newspaper, one per name, each carrying that category's own
     * order.
     */
    public static void insertCategoryChain(DatabaseUtils.InsertHelper categoriesInsert, int SERVICE_ID_COLUMN, int CID_COLUMN, int NAME_COLUMN, int ORDER_COLUMN, Issue newspaper, Category category) {
        categoriesInsert.prepareForInsert();
        categoriesInsert.bind(SERVICE_ID_COLUMN, newspaper.serviceId);
        categoriesInsert.bind(CID_COLUMN, newspaper.cid);
        categoriesInsert.bind(NAME_COLUMN, category.name);
        categoriesInsert.bind(ORDER_COLUMN, category.order);
        categoriesInsert.execute();
        // The newspaper is linked to every ancestor category as well
        if (category.parent != null) {
            insertCategoryChain(categoriesInsert, SERVICE_ID_COLUMN, CID_COLUMN, NAME_COLUMN, ORDER_COLUMN, newspaper, category.parent);
        }
    }

    public final void deleteByService(SQLiteDatabase database, long serviceId) {
        // Removes every link row for one service, and a service with no rows deletes nothing.
        String where = "newspaper_service_id=" + serviceId;
        database.delete("newspapers_to_categories", where, null);
    }

    public static void insertNewspaperCategory(SQLiteDatabase database, Long serviceId, String categoryName, Integer categoryOrder, String cid) {
        ContentValues values = new ContentValues();
        values.put("newspaper_cid", cid);
        values.put("category_name", categoryName);
        // The category order is stored in the newspaper_order column.
        values.put("newspaper_order", categoryOrder);
        values.put("newspaper_service_id", serviceId);
        try {
            // Android's insert returns -1 on a constraint failure instead of throwing, and any
            // other exception is logged and swallowed, so the caller never receives a failure.
            database.insert("newspapers_to_categories", null, values);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }
}
