/*
 * Callable that returns the newspaper list for the catalog's default filter. It reuses the shared
 * CatalogFilterCache LRU cache and queries the newspaper provider only when the cache has nothing
 * for that filter.
 */
package app.catalog.load;

import app.catalog.ui.CatalogFilterCache;
import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import app.logging.Logger2;
import androidx.collection.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class NewspaperFilterLoader implements Callable {
    // Returns a copy of the cached newspapers for the default filter, loading them when the cache has none.
    @Override
    public final Object call() {
        CatalogFilterCache catalogManager = CatalogFilterCache.getInstance();
        ArrayList list;
        // Locking on the cache makes the lookup, query and store one step for every caller that
        // locks the same object.
        synchronized (catalogManager.issuesCache) {
            LruCache<NewspaperFilter, List<Issue>> cache = catalogManager.issuesCache;
            NewspaperFilter filter = CatalogFilterCache.ALL_FILTER;
            List load = cache.get(filter);
            // An empty cached list is treated like a missing one, so an empty result is queried
            // again on the next call.
            if (load == null || load.isEmpty()) {
                load = catalogManager.newspaperProvider.queryNewspapers(filter, null);
                try {
                    catalogManager.issuesCache.put(filter, load);
                } catch (IllegalStateException e) {
                    Logger2.error(e);
                    catalogManager.issuesCache.remove(CatalogFilterCache.ALL_FILTER);
                }
            }
            // The caller gets its own copy, so changing it does not alter the cached list.
            list = new ArrayList<>(load);
        }
        return list;
    }
}
