/*
 * Reads the NetworkClient from the component on every get. A null result throws
 * NullPointerException, so callers never receive null from this method.
 */
package app.providers3;

import app.services.NetworkClient;

public final class ConfigProvider implements gf.d_2 {
    public final ViewComponentDependencies component;

    public ConfigProvider(final ViewComponentDependencies component) {
        this.component = component;
    }

    @Override
    public final Object get() {
        final NetworkClient client = component.getNetworkClient();
        if (client == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return client;
    }
}
