/*
 * Logs an uncaught exception with Timber, then hands it on to the previously installed handler.
 */
package app.di5;

import java.util.Objects;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // This must come before forwarding: ThreadGroup.uncaughtException falls back to the JVM
        // default handler, so the crash reaches defaultHandler.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        timber.log.Timber.e(e, "UncaughtException");
        try {
            Objects.requireNonNull(thread.getThreadGroup())
                    .uncaughtException(thread, e);
        } catch (Exception ex) {
            timber.log.Timber.e(ex, "UncaughtException");
        }
    }
}
