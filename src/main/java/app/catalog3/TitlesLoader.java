/*
 * Callable that runs a get-titles ApiCall with the parser's service and returns the request's
 * responseNode once execute returns.
 */
package app.catalog3;

import app.catalog2.ApiCall;

import java.util.concurrent.Callable;

public final class TitlesLoader implements Callable {
    public final CategoryParser catalog;

    public TitlesLoader(final CategoryParser catalog) {
        this.catalog = catalog;
    }

    @Override
    public final Object call() {
        final CategoryParser catalog = this.catalog;
        final ApiCall request = new ApiCall("get-titles", true);
        request.execute(catalog.getService(), null);
        return request.responseNode;
    }
}
