/*
 * Holds only the CREATE INDEX statements for the newspapers_to_countries table, indexing it by
 * newspaper cid and by country iso code.
 */
package app.db2;

public final class NewspaperCountryIndexes extends BaseDao {

    public static final String[] indexes = {
                    "CREATE INDEX newspapers_to_countries_idx_by_newspaper_cid ON newspapers_to_countries(newspaper_cid);",
                    "CREATE INDEX newspapers_to_countries_idx_by_country_iso_code ON newspapers_to_countries(country_iso_code);"};

}
