/*
 * Binds a small feed article whose image sits beside the text and whose title and preview share
 * four lines. bindArticle lets the base class bind first, measures the headline with a
 * StaticLayout at the row width less 24dp to split the lines, then applies the article styles.
 * computeImageLayoutParams sizes the image at a 3:2 width to height ratio.
 */
package app.feed;

import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.view.ViewGroup;

import app.article2.Article;
import app.article2.Article2;
import app.catalog.items.ArticleItem;
import app.config.DisplayUtils;
import app.listeners.PageSelector;
import app.listeners.TextStyles;
import app.reading.ArticleViewMode;
import com.evsanor.theborneopost.android.R;
import app.bookmarks.Bookmarks;
import listeners.ArticleListener;

public final class SmallArticleViewHolder extends ArticlePreviewViewHolder {

    public static final int viewType = 0;

    public SmallArticleViewHolder(View parent) {
        super(parent);
    }

    /**
     * The image sits beside the text at partial width.
     */
    public final boolean isImageOnTop() {
        return false;
    }

    public final boolean hasFullWidthImage() {
        return false;
    }

    /**
     * The image's own LayoutParams object is changed in place and returned, not copied.
     */
    @Override
    public final ViewGroup.LayoutParams computeImageLayoutParams(int availableWidth, Article2 article) {
        int imageWidth;
        // The measured width is preferred. Before the first layout it is estimated, e.g. (1000 -
        // 3*40) / 2 = 440, giving a height of 440*2/3 = 293.
        if (getImage().getWidth() > 0) {
            imageWidth = getImage().getWidth();
        }
        else {
            imageWidth = (availableWidth - itemView.getPaddingLeft() * 3) / 2;
        }
        ViewGroup.LayoutParams lp = getImage().getLayoutParams();
        lp.width = imageWidth;
        // Integer division truncates, e.g. a 100px width gives a 66px height.
        lp.height = imageWidth * 2 / 3;
        return lp;
    }

    @Override
    public final void bindArticle(ArticleItem content, ArticleListener articleListener, Bookmarks bookmarks, PageSelector layoutInfo, ArticleViewMode articleViewMode) {
        // super runs first, so the line limits and visibility set below are the last ones this
        // bind applies.
        super.bindArticle(content, articleListener, bookmarks, layoutInfo, articleViewMode);

        // A 24dp margin is subtracted. A zero or negative result skips the line fitting, but
        // styles are still applied.
        int availableWidth = content.width - DisplayUtils.dpToPx(24);
        if (availableWidth > 0) {

            // The tag is written only when the width is positive, so a view rebound at zero width
            // keeps the previous item's tag.
            itemView.setTag(R.string.home_feed_single_cell_is_left, content.paired);

            Article article = content.article;

            // A null headline is measured as an empty string.
            CharSequence txt = article.getHeadline(true) != null ? article.getHeadline(true).text : "";
            // Measured with the title's own paint at availableWidth, spacing multiplier 1, an
            // extra 1px per line and font padding, so the count follows the paint's current text
            // size.
            StaticLayout titleLayout = new StaticLayout(txt, getTitle().getPaint(), availableWidth, Layout.Alignment.ALIGN_NORMAL, 1F, 1F, true);
            int titleLines = titleLayout.getLineCount();
            // Title and preview share four lines. For example, 3 title lines leave 1 preview line,
            // and 4 or more hide the preview.
            getTitle().setMaxLines(Math.min(4, titleLines));

            if (getDescription() != null) {
                int maxLines = Math.max(0, 4 - titleLines);
                getDescription().setVisibility(maxLines > 0 ? View.VISIBLE : View.GONE);
                // Max lines and text are set even when the description is GONE.
                getDescription().setMaxLines(maxLines);
                getDescription().setText(article.getPreviewText());
            }
        }

        TextStyles.applyArticleStyles(getTitle(),
                null, getStatus(), getDescription());
    }

    @Override
    public final void applyTextLayout() {
        super.applyTextLayout();

        // The small heading style is applied after the base layout, so it is the last style this
        // method puts on the title.
        TextStyles.applySmallHeadingStyle(getTitle());
    }
}
