/*
 * Holds one shared, mutable map from string keys to Component builders.
 */
package app.component;

import java.util.HashMap;

public final class ComponentRegistry {
    public static final HashMap<String, Component.Builder> builders = new HashMap<>();

}
