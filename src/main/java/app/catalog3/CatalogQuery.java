/*
 * Mutable query holder; ids starts as an empty list, since and limit as zero, and cursor as null.
 */
package app.catalog3;

import java.util.ArrayList;
import java.util.List;

public final class CatalogQuery {
    public List<String> ids;

    public long since;

    public int limit;

    public String cursor;

    public CatalogQuery() {
        ids = new ArrayList<>();
    }
}
