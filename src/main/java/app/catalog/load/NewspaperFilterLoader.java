package app.catalog.load;

import app.catalog.ui.CatalogRepository;
import catalogmodel.Newspaper;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import logging.Logger;
import memorycache.BoundedCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Callable meant for a background thread, since a cache miss runs a blocking data source load.
 */
public final class NewspaperFilterLoader implements Callable {
    // Returns a copy of the cached newspapers for the default filter, loading them when the cache has none.
    @Override
    public final Object call() {
        CatalogRepository catalogManager = CatalogRepository.getInstance();
        ArrayList list;
        // Locking the cache makes the read, load and store one atomic step, so concurrent callers
        // never load twice.
        synchronized (catalogManager.cache) {
            BoundedCache<NewspaperFilter, List<Newspaper>> cache = catalogManager.cache;
            NewspaperFilter filter = CatalogRepository.defaultFilter;
            List load = cache.get(filter);
            // An empty cached list counts as a miss and triggers a reload.
            if (load == null || load.isEmpty()) {
                load = catalogManager.dataSource.loadNewspapers(filter, false, false);
                try {
                    catalogManager.cache.put(filter, load);
                } catch (IllegalStateException e) {
                    Logger.error(e);
                    catalogManager.cache.remove(CatalogRepository.defaultFilter);
                }
            }
            // The copy keeps callers from changing the cached list or seeing later changes to it.
            list = new ArrayList<>(load);
        }
        return list;
    }
}
