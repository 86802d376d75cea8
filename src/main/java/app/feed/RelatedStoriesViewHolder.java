/*
 * Adds a related-stories strip to an article preview and shifts its items with the scroll. bind
 * runs the base preview bind first, then fills the strip from the article's links or hides it when
 * the reading setting is off. updateParallax applies the base shift, then moves each strip item
 * right by a staggered amount.
 */
package app.feed;

import android.view.View;

import app.catalog.items.ArticleItem;
import app.listeners.PageSelector;
import app.reading.ArticleViewMode;
import app.config.DisplayUtils;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;
import com.evsanor.theborneopost.android.R;
import app.bookmarks.Bookmarks;
import listeners.ArticleListener;
import app.di5.AppRoot;

public final class RelatedStoriesViewHolder extends ArticlePreviewViewHolder {

    public static final int viewType = 0;

    public final RelatedStoriesView relatedStories;

    public RelatedStoriesViewHolder(View parent) {
        super(parent);

        relatedStories = parent.findViewById(R.id.related_stories);
    }

    @Override
    public final void updateParallax(int offset) {
        super.updateParallax(offset);

        // Stays 0 for zero or negative offsets, which resets every item to no shift.
        int left = 0;

        if (offset > 0) {
            // E.g. container width 500, 3 items and offset 90 give 200 + 30 = 230; with 2 items
            // the offset is divided by 4 instead.
            left += (int)(relatedStories.storiesContainer.getWidth() / 2.5) + offset / (relatedStories.storiesContainer.getChildCount() == 2 ? 4 : 3);
        }

        // The multiplier starts at the item count capped at 3 and drops by one per item, so
        // earlier items lose more of the shift.
        for (int i = 0, lastItemIndex = Math.min(relatedStories.storiesContainer.getChildCount(),3); i < relatedStories.storiesContainer.getChildCount(); i++, lastItemIndex--) {
            int thumbnailSize = DisplayUtils.dpToPx(30);
            int diff = left - (thumbnailSize * lastItemIndex);
            // A shift is kept only when positive and the item is already shifted right; otherwise
            // the item returns to 0. With left 230 and a 90px thumbnail step, items get 0, 50 and
            // 140.
            diff = diff > 0 && relatedStories.storiesContainer.getChildAt(i).getTranslationX() > 0 ? diff : 0;
            relatedStories.storiesContainer.getChildAt(i).setTranslationX(diff);
        }
    }

    @Override
    public final void bind(Service service, ArticleItem content, ArticleListener listener, Bookmarks bookmarks, PageSelector layoutInfo, ArticleViewMode articleViewMode) {
        super.bind(service, content, listener, bookmarks, layoutInfo, articleViewMode);

        // Returns after the base bind when the layout has no related_stories view.
        if (relatedStories == null) {
            return;
        }

        if (AppRoot.getInstance().getAppConfiguration().getReadingSettings().getShowSimilarArticle()) {
            relatedStories.setStories(
                    content.article.links,
                    layoutInfo.width,
                    new RelatedStoriesListener(listener)
            );
        } else {
            relatedStories.setVisibility(View.GONE);
        }
    }
}
