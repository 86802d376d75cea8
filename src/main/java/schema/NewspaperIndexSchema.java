/*
 * Lists SQL statements that create two indexes on newspapers_to_bundles, one on cid and one on
 * bundle_id.
 */
package schema;

import app.db2.BaseDao;

public final class NewspaperIndexSchema
        extends BaseDao {
    public static final String[] indexStatements = {
            "CREATE INDEX newspapers_to_bundles_idx_bundle_by_cid ON newspapers_to_bundles(cid);",
            "CREATE INDEX newspapers_to_bundles_idx_by_bundle_id ON newspapers_to_bundles(bundle_id);"
    };
}
