/*
 * Chrome client for the OAuth dialog's WebView that treats a page closing its own window as the
 * end of the dialog.
 */
package app.auth2;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class AuthWebChromeClient extends WebChromeClient {
    public final OAuthDialog dialog;

    public AuthWebChromeClient(OAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCloseWindow(WebView jsWindow) {
        super.onCloseWindow(jsWindow);
        OAuthDialog dialog = this.dialog;
        dialog.dismiss();
        OAuthDialog.Callback2 callback = dialog.callback;
        // A dialog already marked finished never reports a cancel. A null page URL reports nothing
        // either, since the contains check is only reached when a URL exists.
        if (callback != null && !dialog.finished) {
            // Closing on the authorization processing page is not a cancel
            if (jsWindow.getUrl() != null && !jsWindow.getUrl().contains("externalauth/processauthorization")) {
                dialog.callback.onCancel();
            }
        }
    }
}
