/*
 * RxJava Function that hands a downloaded list to a CatalogUpdater.UpdateTask run on
 * AppExecutors.INSTANCE, then returns the list given at construction without waiting for that task
 * to finish.
 */
package app.catalog3;

import app.executors.AppExecutors;

import java.util.List;

public final class CatalogAppender implements io.reactivex.functions.Function {
    public final CatalogLoader catalog;
    public final List items;

    public CatalogAppender(final CatalogLoader catalog, final List items) {
        this.catalog = catalog;
        this.items = items;
    }

    @Override
    public final Object apply(final Object additional) {
        final List downloaded = (List) additional;
        AppExecutors.INSTANCE.execute(new CatalogUpdater.UpdateTask(catalog, downloaded));
        return items;
    }
}
