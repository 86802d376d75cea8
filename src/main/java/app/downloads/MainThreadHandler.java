/*
 * Holds one process-wide Handler bound to the main looper, created on the first init call and
 * returned by getHandler afterwards.
 */
package app.downloads;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {
    public static Handler mainHandler;

    public static void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Returns null until initMainHandler has run.
     */
    public static Handler getHandler() {
        return mainHandler;
    }
}
