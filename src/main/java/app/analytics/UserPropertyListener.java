/*
 * Receives a set of user property names to apply.
 */
package app.analytics;

import java.util.HashSet;

public interface UserPropertyListener {
    void onUserProperties(HashSet<String> properties);
}
