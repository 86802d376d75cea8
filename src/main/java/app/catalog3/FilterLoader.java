/*
 * Callable that queries the books provider for every newspaper of the loader's service, using
 * NewspaperFilters.allFilter limited to a fixed column list, and returns that query result as is.
 */
package app.catalog3;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;

import java.util.concurrent.Callable;

public final class FilterLoader implements Callable {
    public final CatalogLoader catalog;

    public FilterLoader(final CatalogLoader catalog) {
        this.catalog = catalog;
    }

    @Override
    public final Object call() {
        final CatalogLoader catalog = this.catalog;
        final NewspaperFilter filter = NewspaperFilters.allFilter();
        filter.setService(catalog.getService());
        // Only these columns are requested; code that reads another column from the result needs
        // it added here.
        filter.setColumns(new String[]{"cid", "date_activated", "date_latest", "expunge_version", "layout_version", "radio_disabled", "issue_version"});
        return app.di5.AppRoot.getInstance().getBooksProvider().queryNewspapers(filter, null);
    }
}
