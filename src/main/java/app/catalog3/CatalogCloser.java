/*
 * Casts each event to ServicePairEvent and requests a non-forced CatalogManager.update for its
 * service.
 */
package app.catalog3;

import app.events2.ServicePairEvent;

public final class CatalogCloser implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(final Object event) {
        CatalogManager.update(((ServicePairEvent) event).getService(), false);
    }
}
