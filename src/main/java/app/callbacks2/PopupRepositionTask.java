/*
 * Re-checks the popup for the hotspot manager's current status, then, if a dialog is showing,
 * schedules an alert adjustment on the main thread after 250 ms.
 */
package app.callbacks2;

import app.di5.AppRoot;
import app.downloads.MainThreadHandler;
import app.homefeed.AdjustAlertRunnable;
import app.homefeed.PopupDialog;

public final class PopupRepositionTask implements Runnable {
    public final HotZonePopupController controller;

    public PopupRepositionTask(HotZonePopupController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        this.controller.showPopup(AppRoot.getInstance().getWidgets().currentStatus);
        PopupDialog popupDialog = this.controller.dialog;
        if(popupDialog != null && popupDialog.isShowing()) {
            // Makes sure the main handler exists before posting to it.
            MainThreadHandler.initMainHandler();
            MainThreadHandler.mainHandler.postDelayed(new AdjustAlertRunnable(popupDialog), 250L);
        }
    }
}
