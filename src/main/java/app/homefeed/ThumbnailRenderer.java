/*
 * Holds a message name and its token string from the popup's page; only the name "startSearch"
 * acts, wrapping the tokens in SearchParams for the page view, and any other name does nothing.
 */
package app.homefeed;

import search.SearchParams;

/** Results the popup's page hands back: a search it started goes to the page view. */
public final class ThumbnailRenderer implements Runnable {
    public final PopupDialog.JsBridge bridge;
    public final String name;
    public final String tokens;

    public ThumbnailRenderer(PopupDialog.JsBridge bridge, String name, String tokens) {
        this.bridge = bridge;
        this.name = name;
        this.tokens = tokens;
    }

    @Override
    public void run() {
        if ("startSearch".equals(name)) {
            bridge.popup.pageView.onSearch(new SearchParams(tokens));
        }
    }
}
