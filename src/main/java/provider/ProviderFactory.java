/*
 * Supplies a new EventTracker on each get(); the InstanceHolder keeps one shared factory.
 */
package provider;

public final class ProviderFactory implements dagger.internal.Factory {
    public static final class InstanceHolder {
        public static final ProviderFactory instance = new ProviderFactory();
    }

    @Override
    public final Object get() {
        return new EventTracker();
    }
}
