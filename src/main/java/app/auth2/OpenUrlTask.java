/*
 * Runnable that resolves a URL from the dialog's bridge as an in-app deep link and opens the
 * result. It then closes the dialog.
 */
package app.auth2;

import android.net.Uri;

import app.di5.AppRoot;
import app.router.Navigator;
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem;
import schedulers.AppSchedulers;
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
        OAuthDialog dialog = bridge.dialog;
        // The resolved link opens on the main thread, on the dialog's routers.
        dialog.getDeepLinkHandler().handleDeepLink(Uri.parse(url)).observeOn(AppSchedulers.mainThread).subscribe(result -> {
            DeepLinkItem item = result.value;
            // An unresolved link leaves the user wherever the dialog was shown, with no error.
            if (item != null) {
                AppRoot.getInstance().getNavigation().openDeepLink(Navigator.getRouterRoot(dialog.getContext()), Navigator.getRouter(dialog.getContext()), item);
            }
        }, new HotZoneHandler(1));
        // Dismissal does not wait for resolution. The subscriber later reads routers from the
        // captured dialog's context, and failures go to the HotZoneHandler.
        dialog.dismiss();
    }
}
