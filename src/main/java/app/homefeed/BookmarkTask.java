/*
 * Holds the popup's JS bridge and the query parameters its page sent; running it posts a
 * BookmarkEvent built with no arguments on ServiceLocator.instance, for its subscribers to react
 * to.
 */
package app.homefeed;

import java.util.HashMap;

import app.cache4.ServiceLocator;
import app.reading2.BookmarkEvent;

/** The popup's page saved an article (its "artid") to the bookmarks: open bookmark lists refresh. */
public final class BookmarkTask implements Runnable {
    public final PopupDialog.JsBridge bridge;
    public final HashMap<String, String> query;

    public BookmarkTask(PopupDialog.JsBridge bridge, HashMap<String, String> query) {
        this.bridge = bridge;
        this.query = query;
    }

    @Override
    public void run() {
        ServiceLocator.instance.post(new BookmarkEvent());
    }
}
