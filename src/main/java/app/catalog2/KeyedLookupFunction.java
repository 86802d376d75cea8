/*
 * An Rx mapping function that turns a SubscriptionInfo into the boxed result of hasItem for the
 * key fixed at construction.
 */
package app.catalog2;

import app.downloads.SubscriptionInfo;

public final class KeyedLookupFunction implements io.reactivex.functions.Function {
    public final String key;

    public KeyedLookupFunction(String key) {
        super();
        this.key = key;
    }

    @Override
    public final Object apply(Object info) {
        return ((SubscriptionInfo)info).hasItem(this.key);
    }
}
