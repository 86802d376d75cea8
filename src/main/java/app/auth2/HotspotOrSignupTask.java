/*
 * Runnable that a web page triggers through the dialog's AuthBridge to leave the auth dialog for
 * another screen. A non-empty URL wins and is resolved as a deep link. Otherwise the target name
 * chooses between the hotspot map and sign-up. The dialog is dismissed in every case, even when
 * nothing opens.
 */
package app.auth2;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.catalog2.HotZoneHandler;
import app.di5.AppRoot;
import app.router.Navigator;
import schedulers.AppSchedulers;

import com.evsanor.pressreader.android.core.RouterFragment;
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;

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
        // A URL of "" or null counts as absent, so the target is checked instead.
        if (!TextUtils.isEmpty(url)) {
            // The resolved link opens on the main thread, on the dialog's routers.
            dialog.getDeepLinkHandler().handleDeepLink(Uri.parse(url)).observeOn(AppSchedulers.mainThread).subscribe(result -> {
                DeepLinkItem item = result.value;
                // A link that resolves to no item opens nothing, but the dialog is already gone.
                if (item != null) {
                    AppRoot.getInstance().getNavigation().openDeepLink(Navigator.getRouterRoot(dialog.getContext()), Navigator.getRouter(dialog.getContext()), item);
                }
            }, new HotZoneHandler(1));
        } else if ("cyvevan".equalsIgnoreCase(target) && AppRoot.getInstance().getConfig().getFeatureFlags().isHotspotsEnable()) {
            // The hotspot map opens only when hotspots are enabled
            RouterFragment fragment = Navigator.getRouter(dialog.getContext());
            AppRoot.getInstance().getNavigation().openCyveVan(fragment, new Bundle());
        } else if ("signup".equalsIgnoreCase(target)) {
            // Sign-up opens on the root router, while the hotspot map uses the nearer router.
            RouterFragment fragment = Navigator.getRouterRoot(dialog.getContext());
            AppRoot.getInstance().getNavigation().openSignUp(fragment, null, false);
        }
        // This runs right after the subscribe, before the deep link resolves, and also when no
        // branch matched.
        dialog.dismiss();
    }
}
