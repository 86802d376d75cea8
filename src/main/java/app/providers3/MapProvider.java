/*
 * Reads the map of config providers from the component on every get and returns it as a raw Map. A
 * null map throws NullPointerException instead.
 */
package app.providers3;

import app.services.ServiceConfig;

import java.util.Map;

public final class MapProvider implements gf.d_2 {
    public final ViewComponentDependencies component;

    public MapProvider(final ViewComponentDependencies component) {
        this.component = component;
    }

    @Override
    public final Object get() {
        final Map<String, cy.a_2<ServiceConfig>> map = component.getConfigProviders();
        if (map == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable component method");
        }
        return (Map) map;
    }
}
