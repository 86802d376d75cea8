/*
 * Holds the show_more_button view; both bind methods are empty, so this class attaches no click
 * handling and sets no text.
 */
package app.feed;

import android.view.View;
import android.widget.TextView;

import app.catalog.items.ListItem;
import app.listeners.PageSelector;
import app.reading.ArticleViewMode;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.theborneopost.android.R;
import app.bookmarks.Bookmarks;
import listeners.ArticleListener;

public final class ShowMoreViewHolder extends BaseArticleViewHolder {

    public static final int viewType = 0;

    public final TextView showMoreButton;

    public ShowMoreViewHolder(View parent) {
        super(parent);

        showMoreButton = parent.findViewById(R.id.show_more_button);
    }

    @Override
    public final void bind() {
    }

    @Override
    public final void bind(Service service, ListItem content, ArticleListener listener, Bookmarks bookmarks, PageSelector layoutInfo, ArticleViewMode articleViewMode) {
    }
}
