package app.auth2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.callbacks.BridgeCallback;
import app.catalog2.HotZoneHandler;
import app.di5.AppRoot;
import app.router.RouterLocator;

import com.evsanor.pressreader.android.core.RouterFragment;

public final class HotspotOrSignupTask implements Runnable {
    public final String target;
    public final String url;
    public final OAuthDialog.AuthBridge bridge;

    public HotspotOrSignupTask(OAuthDialog.AuthBridge bridge, String url, String target) {
        this.bridge = bridge;
        this.url = url;
        this.target = target;
    }

    @Override
    public final void run() {
        OAuthDialog.AuthBridge bridge = this.bridge;
        OAuthDialog dialog = bridge.dialog;
        // A non-empty URL takes priority, and the target is then ignored.
        if (!TextUtils.isEmpty(url)) {
            dialog.deepLinkHandler.resolve(Uri.parse(url)).subscribe(new BridgeCallback(1, bridge), new HotZoneHandler(1));
        } else if ("cyvevan".equalsIgnoreCase(target) && AppRoot.getInstance().getConfig().hotspots.enabled) {
            // The hotspot map opens only when hotspots are enabled
            RouterFragment fragment = RouterLocator.Lookup.getTopRouter(dialog.getContext());
            AppRoot.getInstance().getNavigator().openCyveVan(fragment, new Bundle());
        } else if ("signup".equalsIgnoreCase(target)) {
            // Sign-up opens on the main router, while the hotspot map opens on the top router.
            RouterFragment fragment = RouterLocator.Lookup.getMainRouter(dialog.getContext());
            AppRoot.getInstance().getNavigator().openSignUp(fragment, null, false);
        }
        // Runs on every branch, including after an async deep-link resolution that may finish
        // later.
        dialog.dismiss();
    }
}
