/*
 * Binds a TitleItem's title into the text view; the no-argument bind() does nothing.
 */
package app.feed;

import android.view.View;
import android.widget.TextView;

import app.catalog.items.ListItem;
import app.catalog.items.TitleItem;
import app.listeners.PageSelector;
import app.reading.ArticleViewMode;
import com.facebook.core.R;
import com.evsanor.pressreader.android.core.Service;
import app.bookmarks.Bookmarks;
import listeners.ArticleListener;

public final class TitleViewHolder extends BaseArticleViewHolder {

    public final TextView titleView;

    public static final int viewType = 0;

    public TitleViewHolder(View parent) {
        super(parent);

        titleView = parent.findViewById(R.id.text);
    }

    @Override
    public final void bind() {
    }

    @Override
    public final void bind(Service service, ListItem content, ArticleListener listener, Bookmarks bookmarks, PageSelector layoutInfo, ArticleViewMode articleViewMode) {
        // Content that is not a TitleItem throws ClassCastException here.
        TitleItem model = (TitleItem) content;
        titleView.setText(model.title);
    }
}
