/*
 * Creates a throwaway WebView on the app context only to clear the WebView cache, disk files
 * included.
 */
package app.services.resources;

import android.webkit.WebView;
import app.di5.AppRoot;

public final class WebViewCacheClearer implements Runnable {
    @Override
    public final void run() {
        new WebView(AppRoot.getInstance().appContext).clearCache(true);
    }
}
