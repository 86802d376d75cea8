package app.catalog2;

import app.downloads.SubscriptionInfo;

public final class SubscriptionFieldMapper implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object value) {
        // Maps a SubscriptionInfo to its cancelled flag.
        return ((SubscriptionInfo) value).cancelled;
    }
}
