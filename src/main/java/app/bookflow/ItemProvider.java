/*
 * Dagger factory that builds a new OpenBookHelper on each get call, from a CatalogRepository and a
 * ServiceManager taken from its two providers.
 */
package app.bookflow;

import app.catalog4.CatalogRepository;
import com.evsanor.pressreader.android.core.ServiceManager;

public final class ItemProvider implements dagger.internal.Factory {
    public final javax.inject.Provider<CatalogRepository> itemSource;
    public final javax.inject.Provider<ServiceManager> activityRegistrySource;

    public ItemProvider(javax.inject.Provider activityRegistrySource, dagger.internal.Factory itemSource) {
        this.itemSource = itemSource;
        this.activityRegistrySource = activityRegistrySource;
    }

    @Override
    public final Object get() {
        // Both providers are queried on every call, so each helper gets whatever instances the
        // providers return at that moment.
        CatalogRepository repository = itemSource.get();
        ServiceManager serviceManager = activityRegistrySource.get();
        return new OpenBookHelper(repository, serviceManager);
    }
}
