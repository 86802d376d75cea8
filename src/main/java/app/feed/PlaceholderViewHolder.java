/*
 * Fills a list slot with a view that binding never changes; both bind methods are empty and the
 * holder keeps no references.
 */
package app.feed;

import android.view.View;

import app.catalog.items.ListItem;
import app.listeners.PageSelector;
import app.reading.ArticleViewMode;
import com.evsanor.pressreader.android.core.Service;
import app.bookmarks.Bookmarks;
import listeners.ArticleListener;

public final class PlaceholderViewHolder extends BaseArticleViewHolder {

    public static final int viewType = 0;

    public PlaceholderViewHolder(View parent) {
        super(parent);
    }

    @Override
    public final void bind() {

    }

    @Override
    public final void bind(Service service, ListItem content, ArticleListener listener, Bookmarks bookmarks, PageSelector layoutInfo, ArticleViewMode articleViewMode) {

    }
}
