/*
 * Bulk-inserts catalog categories into the categories table through one reusable InsertHelper, and
 * lists the index statement for that table.
 */
package app.db2;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;

import app.catalog3.Category;

public final class CategoryDao extends BaseDao {

    /**
     * Index on name; the statement has no IF NOT EXISTS, so running it on a database that already
     * has the index raises an SQLite error.
     */
    public static final String[] indexes = {
            "CREATE INDEX categories_idx_by_name ON categories(name);"};

    public static void insertCategories(SQLiteDatabase database, Collection<Category> categories) {
        android.database.DatabaseUtils.InsertHelper categoriesInsert = new android.database.DatabaseUtils.InsertHelper(database, "categories");
        // Column positions are looked up once before the loop, so each row only binds by index.
        final int SERVICE_ID_COLUMN = categoriesInsert.getColumnIndex("service_id");
        final int ID_COLUMN = categoriesInsert.getColumnIndex("id");
        final int NAME_COLUMN = categoriesInsert.getColumnIndex("name");
        final int DISPLAY_NAME_COLUMN = categoriesInsert.getColumnIndex("display_name");
        final int SLUG_COLUMN = categoriesInsert.getColumnIndex("slug");
        final int PARENT_NAME_COLUMN = categoriesInsert.getColumnIndex("parent_name");
        final int ORDER_COLUMN = categoriesInsert.getColumnIndex("category_order");
        try {
            for (Category category : categories) {
                categoriesInsert.prepareForInsert();
                // The service_id column receives the category's timestamp field.
                categoriesInsert.bind(SERVICE_ID_COLUMN, category.timestamp);
                categoriesInsert.bind(ID_COLUMN, category.id);
                categoriesInsert.bind(NAME_COLUMN, category.name);
                categoriesInsert.bind(DISPLAY_NAME_COLUMN, category.displayName);
                categoriesInsert.bind(SLUG_COLUMN, category.slug);
                // A top-level category stores null as parent_name, and a child stores only its
                // direct parent's name, not the whole chain.
                categoriesInsert.bind(PARENT_NAME_COLUMN, category.parent == null ? null : category.parent.name);
                categoriesInsert.bind(ORDER_COLUMN, category.order);

                categoriesInsert.execute();
            }
        } finally {
            // The helper is closed even if an insert throws partway, and rows already executed
            // stay written unless a surrounding transaction rolls them back.
            categoriesInsert.close();
        }
    }
}
