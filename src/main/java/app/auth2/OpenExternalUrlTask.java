/*
 * Runnable that hands a URL from the dialog's bridge to whatever app handles ACTION_VIEW.
 */
package app.auth2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class OpenExternalUrlTask implements Runnable {
    public final String url;
    public final OAuthDialog.AuthBridge bridge;

    public OpenExternalUrlTask(OAuthDialog.AuthBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // This starts from the dialog's context. When no app can show the URL, the exception
            // is logged and the dialog stays open.
            bridge.dialog.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            timber.log.Timber.e(e);
        }
    }
}
