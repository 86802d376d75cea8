/*
 * Works either as an Rx mapping function that forwards each item to a wrapped one-argument
 * function, or as a consumer that stores feed data on a wrapped cached feed. Which role works
 * depends on the delegate's type.
 */
package app.catalog2;

import app.cache2.CachedFeed;
import kotlin.jvm.functions.Function1;
import feeds.FeedData;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

// Delegates mapping to a one-argument function, or stores received feed data on a cached feed
public final class DelegatingFunction<IN, OUT> implements Function<IN, OUT>, Consumer<FeedData> {
    public final int kind;
    public final Object delegate;

    public DelegatingFunction(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Needs the delegate to be a CachedFeed; the received feed replaces its node.
     */
    @Override
    public void accept(FeedData feed) {
        ((CachedFeed)delegate).node = feed;
    }

    @Override
    public OUT apply(IN item) {
        // Every kind value invokes the delegate as a one-argument function with the item.
        switch (kind) {
            case 0: return (OUT)((Function1) delegate).invoke(item);
            case 1: return (OUT)((Function1) delegate).invoke(item);
            case 2: return (OUT)((Function1) delegate).invoke(item);
            case 3: return (OUT)((Function1) delegate).invoke(item);
            default: return (OUT)((Function1) delegate).invoke(item);
        }
    }
}
