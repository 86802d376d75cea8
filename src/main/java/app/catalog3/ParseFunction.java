/*
 * Wraps a CatalogParser for the given XML node in Single.fromCallable, so parsing runs only on
 * subscription and any exception from call reaches subscribers as an error.
 */
package app.catalog3;

import app.xml.XmlNode;
import com.evsanor.pressreader.android.core.catalog.Issue;

public final class ParseFunction implements io.reactivex.functions.Function<Object, io.reactivex.Single<java.util.List<Issue>>> {
    @Override
    @SuppressWarnings("unchecked")
    public final io.reactivex.Single<java.util.List<Issue>> apply(final Object node) {
        final CatalogParser task = new CatalogParser((XmlNode) node);
        return io.reactivex.Single.fromCallable((java.util.concurrent.Callable<java.util.List<Issue>>) task);
    }
}
