/*
 * Dagger factory returning a new SubscriptionCache on every get(); SingletonHolder holds the one
 * shared factory instance.
 */
package app.cache;

import dagger.internal.Factory;

public final class ViewFactory implements Factory {
    @Override
    public final Object get() {
        final SubscriptionCache subscriptionCache = new SubscriptionCache();
        return subscriptionCache;
    }

    public static final class SingletonHolder {
        public static final ViewFactory INSTANCE = new ViewFactory();
    }
}
