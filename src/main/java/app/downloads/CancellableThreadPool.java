/*
 * Thread pool that will not start tasks already cancelled. execute passes work to the standard
 * executor unless it is a CancellableTask whose cancelled flag is set. The constructor forwards
 * every setting to ThreadPoolExecutor unchanged.
 */
package app.downloads;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CancellableThreadPool extends ThreadPoolExecutor {
    public CancellableThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> blockingQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, timeUnit, blockingQueue, threadFactory);
    }

    // Cancelled tasks are dropped instead of being queued
    @Override
    public final void execute(Runnable runnable) {
        // Plain runnables always pass, and a cancelled task returns silently with no rejection.
        // The pool reads the flag only here, at submission, so a cancel made after queuing is seen
        // only if the task's own run checks it.
        if (!(runnable instanceof TaskExecutor.CancellableTask) || !((TaskExecutor.CancellableTask) runnable).cancelled.get()) {
            super.execute(runnable);
        }
    }
}
