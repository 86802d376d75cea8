/*
 * Keeps small LRU caches of filter button lists, issues and categories, each keyed by
 * NewspaperFilter, and shares them through one lazily created instance. getFilterItems builds a
 * button list through FilterListBuilder on a miss and stores it, while evict drops the button-list
 * and issue entries for one filter. Every cache access locks on that cache object. The constructor
 * also subscribes an ActionConsumer to PublicationFavoriteChanged events from the service locator.
 */
package app.catalog.ui;

import com.evsanor.pressreader.android.core.catalog.Issue;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;

import app.catalog3.Category;
import app.catalog4.CatalogRepository;
import app.db2.NewspaperProvider;
import app.cache4.ServiceLocator;
import app.di5.AppRoot;
import app.events2.PublicationFavoriteChanged;
import app.logging.Logger2;
import app.profile.ProfileRepository;

import java.util.ArrayList;
import java.util.List;

public final class CatalogFilterCache {

    public final NewspaperProvider newspaperProvider;

    public final ProfileRepository profileRepository;

    public final androidx.collection.LruCache<NewspaperFilter, List<FilterButtonItem>> filterItemsCache;

    public final androidx.collection.LruCache<NewspaperFilter, List<Issue>> issuesCache;

    public final androidx.collection.LruCache<NewspaperFilter, List<Category>> categoriesCache;

    public CatalogRepository catalogRepository;

    public static final NewspaperFilter ALL_FILTER = NewspaperFilters.allFilter();

    public static CatalogFilterCache instance;

    public CatalogFilterCache(NewspaperProvider newspaperProvider, ProfileRepository profileRepository) {
        this.newspaperProvider = newspaperProvider;
        this.profileRepository = profileRepository;
        // androidx LruCache counts one unit per entry by default, so this keeps only the most
        // recently built filter's button list, while the issue and category caches keep 30 filters
        // each.
        this.filterItemsCache = new androidx.collection.LruCache<>(1);
        this.issuesCache = new androidx.collection.LruCache<>(30);
        this.categoriesCache = new androidx.collection.LruCache<>(30);
        ServiceLocator.INSTANCE.toObservable(PublicationFavoriteChanged.class).subscribe(new ActionConsumer(0, this));
    }

    /**
     * Creates the instance on the first call from the AppRoot's providers, then returns that same
     * object on every later call.
     */
    public static CatalogFilterCache getInstance() {
        if (instance == null) {
            instance = new CatalogFilterCache(AppRoot.getInstance().getBooksProvider(), AppRoot.getInstance().analyticsProvider.get());
        }
        return instance;
    }

    /**
     * Leaves categoriesCache untouched. Each removal runs under its own cache's lock and logs any
     * Throwable instead of rethrowing it, so evict never throws.
     */
    public final void evict(NewspaperFilter newspaperFilter) {
        synchronized (this.filterItemsCache) {
            try {
                this.filterItemsCache.remove(newspaperFilter);
            } catch (Throwable throwable) {
                Logger2.log(throwable);
            }
        }
        synchronized (this.issuesCache) {
            try {
                this.issuesCache.remove(newspaperFilter);
            } catch (Throwable throwable) {
                Logger2.log(throwable);
            }
        }
    }

    public final ArrayList<FilterButtonItem> getFilterItems(NewspaperFilter newspaperFilter, boolean includeAll, boolean includeCountries, boolean includeCategories) {
        ArrayList<FilterButtonItem> arrayList;
        synchronized (this.filterItemsCache) {
            List<FilterButtonItem> list = this.filterItemsCache.get(newspaperFilter);
            // An empty cached list counts as a miss, so a filter whose build yields no buttons is
            // rebuilt on every call.
            if (list == null || list.isEmpty()) {
                list = FilterListBuilder.buildFilters(includeAll, newspaperFilter, this.profileRepository, includeCountries, includeCategories);
                try {
                    this.filterItemsCache.put(newspaperFilter, list);
                } catch (IllegalStateException e) {
                    Logger2.log(e);
                    // If put fails, the entry is removed so nothing is kept for this filter, but
                    // the freshly built list is still returned below.
                    this.filterItemsCache.remove(newspaperFilter);
                }
            }
            // Returns a copy, so callers can change the list without touching the cached one.
            arrayList = new ArrayList<>(list);
        }
        return arrayList;
    }
}
