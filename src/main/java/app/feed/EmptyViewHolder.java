/*
 * Occupies a list slot with no views of its own; both bind methods are empty, so binding never
 * changes the inflated view.
 */
package app.feed;

import android.view.View;

import app.catalog.items.ListItem;
import app.listeners.PageSelector;
import app.reading.ArticleViewMode;
import com.evsanor.pressreader.android.core.Service;
import app.bookmarks.Bookmarks;
import listeners.ArticleListener;

public final class EmptyViewHolder extends BaseArticleViewHolder {

    public static final int viewType = 0;

    public EmptyViewHolder(View parent) {
        super(parent);
    }

    @Override
    public final void bind() {
    }

    @Override
    public final void bind(Service service, ListItem content, ArticleListener listener, Bookmarks bookmarks, PageSelector layoutInfo, ArticleViewMode articleViewMode) {
    }
}
