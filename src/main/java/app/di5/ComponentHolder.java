/*
 * Holds one process-wide Issue registry in a static field that setRegistry replaces.
 */
package app.di5;

public final class ComponentHolder {

    public static Issue registry;

    public static void setRegistry(IssueComponents.IssueImpl registry) {
        ComponentHolder.registry = registry;
    }
}
