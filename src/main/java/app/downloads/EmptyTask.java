/*
 * Stateless TaskResult subclass exposed as one shared INSTANCE.
 */
package app.downloads;

public final class EmptyTask extends TaskResult {
    public static final EmptyTask INSTANCE = new EmptyTask();
}
