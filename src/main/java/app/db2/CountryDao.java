/*
 * Writes countries into the countries table in one pass with a shared InsertHelper, and supplies
 * the index on iso_code.
 */
package app.db2;

import android.database.sqlite.SQLiteDatabase;

import java.util.Collection;

import app.catalog3.Country;

public final class CountryDao extends BaseDao {

    public static final String[] indexes = {
            "CREATE INDEX countries_idx_by_iso_code ON countries(iso_code);",
    };

    public static void insertCountries(SQLiteDatabase database, Collection<Country> countries) {
        android.database.DatabaseUtils.InsertHelper insertHelper = new android.database.DatabaseUtils.InsertHelper(database, "countries");

        // Column indexes are resolved once, and the service_id column takes each country's
        // timestamp field.
        final int SERVICE_ID_COLUMN = insertHelper.getColumnIndex("service_id");
        final int ISO_CODE_COLUMN = insertHelper.getColumnIndex("iso_code");
        final int NAME_COLUMN = insertHelper.getColumnIndex("name");

        try {
            for (Country country : countries) {
                // Bindings are reset for each row; an empty collection inserts nothing but still
                // closes the helper.
                insertHelper.prepareForInsert();

                insertHelper.bind(SERVICE_ID_COLUMN, country.timestamp);
                insertHelper.bind(ISO_CODE_COLUMN, country.isoCode);
                insertHelper.bind(NAME_COLUMN, country.name);

                insertHelper.execute();
            }
        } finally {
            insertHelper.close();
        }
    }

}
