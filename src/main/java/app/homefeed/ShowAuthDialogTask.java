/*
 * Main-thread task for a popup request that is an http(s) URL: it opens an OAuth dialog on that
 * URL, and AuthCallback reports the dialog's results back to the popup page.
 */
package app.homefeed;

import app.auth2.OAuthDialog;

public final class ShowAuthDialogTask implements Runnable {
    public final String url;
    public final PopupDialog.JsBridge bridge;

    public ShowAuthDialogTask(PopupDialog.JsBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public void run() {
        PopupDialog popupDialog = bridge.popup;
        new OAuthDialog(popupDialog.getContext(), url, new AuthCallback(bridge)).show();
    }
}
