/*
 * Keeps one CatalogLoader per service id in a static LongSparseArray, guarded by the synchronized
 * update because that array is not thread-safe. A null service returns null. A known id gets
 * refreshIfStale(forced) on its existing loader, and a new id gets a loader built with forced and
 * then stored. Example: two calls for id 7 return the same loader.
 */
package app.catalog3;

import android.util.Log;
import android.util.LongSparseArray;

import com.evsanor.pressreader.android.core.Service;

public final class CatalogManager {

    public static final LongSparseArray<CatalogLoader> catalogs = new LongSparseArray<>();
    public static final io.reactivex.disposables.CompositeDisposable logger = new io.reactivex.disposables.CompositeDisposable();

    public static synchronized CatalogLoader update(final Service service, final boolean forced) {
        final String TAG = "CatalogManager";
        Log.v(TAG, "Update");

        if (service == null)
            return null;

        if (catalogs.indexOfKey(service.getServiceId()) >= 0) {
            final CatalogLoader loader = catalogs.get(service.getServiceId());
            loader.refreshIfStale(forced);
            return loader;
        } else {
            final CatalogLoader loader = new CatalogLoader(service, forced);
            catalogs.put(service.getServiceId(), loader);
            return loader;
        }
    }
}
