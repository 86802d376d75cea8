/*
 * Binds a loading entry as a title row whose text is always cleared. The no-argument bind() does
 * nothing.
 */
package app.feed;

import android.view.View;
import android.widget.TextView;

import app.catalog.items.ListItem;
import app.catalog.items.LoadingItem;
import app.listeners.PageSelector;
import app.reading.ArticleViewMode;
import com.facebook.core.R;
import com.evsanor.pressreader.android.core.Service;
import app.bookmarks.Bookmarks;
import listeners.ArticleListener;

public final class EmptyTitleViewHolder extends BaseArticleViewHolder {

    public static final int viewType = 0;

    public final TextView titleView;

    public EmptyTitleViewHolder(View parent) {
        super(parent);

        titleView = parent.findViewById(R.id.text);
    }

    @Override
    public final void bind() {
    }

    @Override
    public final void bind(Service service, ListItem content, ArticleListener listener, Bookmarks bookmarks, PageSelector layoutInfo, ArticleViewMode articleViewMode) {
        // The cast requires the content to be a LoadingItem; any other ListItem throws
        // ClassCastException.
        LoadingItem model = (LoadingItem) content;
        titleView.setText(null);
    }
}
