package app.catalog3;

import app.xml.XmlNode;

public final class ParseFunction implements io.reactivex.functions.Function {
    @Override
    public final Object apply(final Object node) {
        // Parsing is deferred: the task runs only when the returned wrapper is subscribed.
        final CatalogParser task = new CatalogParser((XmlNode) node);
        return io.reactivex.Single.fromCallable(task);
    }
}
