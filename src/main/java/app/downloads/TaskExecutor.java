/*
 * Wraps a thread pool for background tasks and provides one shared executor, PRCommon, sized from
 * the processor count. The default pool is a CancellableThreadPool with a 128-slot queue and
 * named, non-daemon, normal-priority threads. execute submits a CancellableTask and logs, instead
 * of throwing, when the pool rejects it.
 */
package app.downloads;

import app.logging.Logger2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {
    public static final int coreCount = Runtime.getRuntime().availableProcessors();
    public static final TaskExecutor commonExecutor = new TaskExecutor("PRCommon");
    public ThreadPoolExecutor executor;

    public static class NamedThreadFactory implements ThreadFactory {
        public final AtomicInteger counter = new AtomicInteger(1);
        public final String prefix;

        public NamedThreadFactory(String name) {
            this.prefix = name + "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Names run prefix-thread-1, -2 and so on; the atomic counter starts at 1, so threads
            // created concurrently get distinct numbers.
            Thread thread = new Thread(runnable, this.prefix + this.counter.getAndIncrement());
            // Forces non-daemon, normal-priority workers so they do not keep those traits from the
            // thread that created them.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    public void shutdown() {
        this.executor.shutdown();
    }

    public TaskExecutor(String name, int corePoolSize, int maximumPoolSize) {
        // Threads above the core count stop after 1 second idle. With the queue bounded at 128,
        // extra threads start only once it is full, and a task arriving while the queue is full
        // and the maximum is busy is rejected.
        this.executor = new CancellableThreadPool(corePoolSize, maximumPoolSize, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(128), new NamedThreadFactory(name));
    }

    /**
     * The given pool is used as is, so cancelled tasks are filtered only if it is a
     * CancellableThreadPool; the name is ignored.
     */
    public TaskExecutor(String name, ThreadPoolExecutor threadPoolExecutor) {
        this.executor = threadPoolExecutor;
    }

    public TaskExecutor(String name) {
        // With 4 processors this gives 9 core threads and at most 17 threads.
        this(name, (coreCount * 2) + 1, (coreCount * 4) + 1);
    }

    public abstract static class CancellableTask implements Runnable {
        public final AtomicBoolean cancelled = new AtomicBoolean();

        /**
         * Only sets the flag; a running task is not stopped, and the pool skips the task only if
         * the flag is set before submission.
         */
        public void cancel() {
            this.cancelled.set(true);
        }
    }

    /**
     * Rejections, for example after shutdown or with the queue and pool full, are logged and the
     * task is dropped.
     */
    public final void execute(CancellableTask cancellableTask) {
        try {
            this.executor.execute(cancellableTask);
        } catch (RejectedExecutionException e) {
            Logger2.error(e);
        }
    }
}
