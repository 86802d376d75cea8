package app.auth2;

import android.net.Uri;

import app.callbacks.BridgeCallback;
import app.catalog2.HotZoneHandler;

public final class OpenUrlTask implements Runnable {
    public final OAuthDialog.AuthBridge bridge;
    public final String url;

    public OpenUrlTask(OAuthDialog.AuthBridge bridge, String url) {
        this.bridge = bridge;
        this.url = url;
    }

    @Override
    public final void run() {
        OAuthDialog.AuthBridge bridge = this.bridge;
        // The dialog is dismissed right after resolution starts, without waiting for it to finish.
        bridge.dialog.deepLinkHandler.resolve(Uri.parse(url)).subscribe(new BridgeCallback(1, bridge), new HotZoneHandler(1));
        bridge.dialog.dismiss();
    }
}
