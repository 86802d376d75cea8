/*
 * Injection factory that returns the shared UserNotification.INSTANCE on every get; its own single
 * instance lives in SingletonHolder.
 */
package app.downloads;

import dagger.internal.Factory;

public final class DefaultInstanceProvider implements Factory {

    public static final class SingletonHolder {
        public static final DefaultInstanceProvider INSTANCE = new DefaultInstanceProvider();
    }

    @Override
    public final Object get() {
        return UserNotification.INSTANCE;
    }
}
