/*
 * Clears the controller's dialog reference on dismiss, so the next show creates a new dialog.
 */
package app.callbacks2;

import android.content.DialogInterface;

public final class PopupDismissListener implements DialogInterface.OnDismissListener {
    public final HotZonePopupController controller;

    public PopupDismissListener(HotZonePopupController controller) {
        this.controller = controller;
    }

    @Override  // android.content.DialogInterface$OnDismissListener
    public void onDismiss(DialogInterface dialogInterface) {
        this.controller.dialog = null;
    }
}
