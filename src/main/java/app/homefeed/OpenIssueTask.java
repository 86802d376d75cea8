/*
 * Posted to the main thread by the popup's pageview command for an issue missing from the library:
 * it tears down the popup's web view and dialog, then opens the newspaper by yearGuid and a date
 * that may be null.
 */
package app.homefeed;

import app.di5.AppRoot;
import app.router.Navigator;

public final class OpenIssueTask implements Runnable {
    public final String yearGuid;
    public final String date;
    public final PopupDialog.JsBridge bridge;

    public OpenIssueTask(PopupDialog.JsBridge bridge, String yearGuid, String date) {
        this.bridge = bridge;
        this.yearGuid = yearGuid;
        this.date = date;
    }

    @Override
    public void run() {
        PopupDialog popupDialog = bridge.popup;
        popupDialog.destroyWebView();
        AppRoot.getInstance().getReport().openNewspaper(Navigator.ContextLookup.getRouter(popupDialog.getContext()), yearGuid, null, date, -1);
    }
}
