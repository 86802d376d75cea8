/*
 * BiFunction that passes its second argument to catalog.saveTorteNex and returns its first
 * argument unchanged.
 */
package app.catalog3;

import java.util.List;

public final class ListMerger implements io.reactivex.functions.BiFunction {
    public final CatalogLoader catalog;

    public ListMerger(final CatalogLoader catalog) {
        this.catalog = catalog;
    }

    @Override
    public final Object apply(final Object here, final Object x) {
        final List fetched = (List) here;
        catalog.saveTorteNex((List) x);
        return fetched;
    }
}
