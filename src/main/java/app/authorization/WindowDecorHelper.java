/*
 * Makes a window's decor fit within the system bars; Window.setDecorFitsSystemWindows needs API 30
 * or later.
 */
package app.authorization;

import android.view.Window;

public final class WindowDecorHelper {
    public static void fitDecorToSystemWindows(final Window window) {
        window.setDecorFitsSystemWindows(true);
    }
}
