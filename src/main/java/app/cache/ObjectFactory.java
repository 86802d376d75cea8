/*
 * Dagger factory returning a new RequestCache on every get(); SingletonHolder holds the one shared
 * factory instance.
 */
package app.cache;

import dagger.internal.Factory;

public final class ObjectFactory implements Factory {
    @Override
    public final Object get() {
        final RequestCache requestCache = new RequestCache();
        return requestCache;
    }

    public static final class SingletonHolder {
        public static final ObjectFactory INSTANCE = new ObjectFactory();
    }
}
