/*
 * Dialog button handler that opens device management through the owner's client config. It passes
 * the router root found from the owner's context.
 */
package app.auth;

import android.content.DialogInterface;
import android.os.Bundle;

import app.router.Navigator;

/**
 * Opens device management with the captured bundle first and only then dismisses the dialog.
 */
public final class ApplyBundleListener implements DialogInterface.OnClickListener {
    public final AuthorizationChecker owner;
    public final Bundle bundle;

    public ApplyBundleListener(AuthorizationChecker owner, Bundle bundle) {
        this.owner = owner;
        this.bundle = bundle;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        AuthorizationChecker owner = this.owner;
        // The bundle is the one captured at construction, and the final flag is true on every
        // click.
        owner.clientConfig.showDeviceManagement(Navigator.getRouterRoot(owner.context), this.bundle, true);
        dialogInterface.dismiss();
    }
}
