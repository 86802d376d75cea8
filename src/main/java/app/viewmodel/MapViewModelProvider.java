/*
 * A Dagger factory that creates a new MapViewModel on every get call, reached through the single
 * instance kept in Holder.
 */
package app.viewmodel;

import dagger.internal.Factory;
public final class MapViewModelProvider implements Factory {
    public static final class Holder {
        public static final MapViewModelProvider instance = new MapViewModelProvider();
    }

    @Override
    public final Object get() {
        return new MapViewModel();
    }
}
