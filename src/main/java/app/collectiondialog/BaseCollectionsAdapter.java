/*
 * Adapter that adds nothing to ArticlePreviewState: its constructor passes the feed, listener,
 * bookmarks, page selector, view mode and page-select callback straight to the superclass.
 */
package app.collectiondialog;

import listeners.ArticleListener;
import app.articles.BaseFeed;
import app.bookmarks.Bookmarks;
import app.listeners.PageSelector;
import app.reading.ArticleViewMode;

public final class BaseCollectionsAdapter extends ArticlePreviewState {

    public BaseCollectionsAdapter(BaseFeed mediaFeed, ArticleListener listener, Bookmarks bookmarks,
                                  PageSelector pageSelector, ArticleViewMode aspect, Runnable notifyPageSelectListener) {
        super(mediaFeed, listener, bookmarks, pageSelector, aspect, notifyPageSelectListener);
    }
}
