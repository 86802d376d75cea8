/*
 * Immutable holder: the executor is set once in the constructor and never replaced.
 */
package executors;

import java.util.concurrent.Executor;

/** Holds the executor that a component hands to its provisions. */
public final class ExecutorHolder {
    public final Executor executor;

    public ExecutorHolder(Executor executor) {
        this.executor = executor;
    }
}
