/*
 * Supplies the single index statement for newspapers_latest_date, keyed on cid.
 */
package app.db2;

public final class NewspaperLatestDateIndexes extends BaseDao {

    public static final String[] indexes = {
                    "CREATE INDEX newspapers_latest_date_idx_by_cid ON newspapers_latest_date(cid);"};

}
