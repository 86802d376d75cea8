/*
 * Holds the popup's bridge and the page's query; running it passes the parsed count and the
 * article id to the popup's page view.
 */
package app.homefeed;

import java.util.HashMap;

/** The popup's page reports a new comment count ("count") of an article ("artid") to the page view. */
public final class SectionItemContent implements Runnable {
    public final PopupDialog.JsBridge bridge;
    public final HashMap<String, String> query;

    public SectionItemContent(PopupDialog.JsBridge bridge, HashMap<String, String> query) {
        this.bridge = bridge;
        this.query = query;
    }

    @Override
    public void run() {
        String count = query.get("count");
        // A missing count becomes 0; a non-numeric one makes Integer.parseInt throw
        // NumberFormatException out of run.
        bridge.popup.pageView.onCommentCountChanged(count != null ? Integer.parseInt(count) : 0, query.get("artid"));
    }
}
