package app.catalog2;

import app.downloads.SubscriptionInfo;

public final class SubscriptionFieldMapper implements fx.i_2 {
    @Override
    public final Object apply(Object value) {
        // Maps a SubscriptionInfo to its isCancelled flag.
        return ((SubscriptionInfo) value).isCancelled;
    }
}
