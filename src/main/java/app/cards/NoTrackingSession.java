/*
 * An ArticlePreviewState that hands every constructor argument unchanged to its parent and
 * overrides one answer, so tracking reports as off whatever arguments were given.
 */
package app.cards;

import app.articles.BookmarksFeed;
import app.callbacks.ArticleListener;
import app.collectiondialog.ArticlePreviewState;
import app.feed.Resource;
import app.listeners.PageSelector;
import app.reading.ArticleViewMode;

public final class NoTrackingSession extends ArticlePreviewState {
    public NoTrackingSession(BookmarksFeed articles, ArticleListener listener, Resource resource, PageSelector selector, ArticleViewMode mode) {
        super(articles, listener, resource, selector, mode);
    }

    @Override
    public final boolean isTrackingEnabled() {
        // Fixed false, independent of the bookmarks feed, listener, resource, selector or view
        // mode.
        return false;
    }
}
