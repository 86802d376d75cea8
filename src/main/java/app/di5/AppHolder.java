/*
 * Static holder for the application component. getComponent returns null until setComponent has
 * run.
 */
package app.di5;

import java.util.Map;

import app.graph.ApplicationGraph;

public final class AppHolder {
    public static ApplicationComponent component;

    /**
     * False for a null map or an empty one.
     */
    public static boolean isNotEmpty(Map map) {
        return map != null && !map.isEmpty();
    }

    public static ApplicationComponent getComponent() {
        return component;
    }

    public static void setComponent(ApplicationGraph.ApplicationComponentImpl component) {
        AppHolder.component = component;
    }
}
