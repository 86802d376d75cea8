/*
 * Factory that reuses a ContextGsonProvider as a Provider of AppContainer and, on each get, wraps
 * a freshly built container in a new NightEditionCache.
 */
package app.catalog3;

public final class ServiceProvider implements dagger.internal.Factory {
    public final javax.inject.Provider<AppContainer> manager;

    public ServiceProvider(final ContextGsonProvider manager) {
        this.manager = (javax.inject.Provider<AppContainer>) (javax.inject.Provider) manager;
    }

    @Override
    public final Object get() {
        return new NightEditionCache(manager.get());
    }
}
