/*
 * Binds an article card whose text sits beside an image, fitting the headline and preview into the
 * space the image leaves. bindArticle records whether the card is collapsed and computes textWidth
 * before delegating to the superclass. It then splits a four-line budget between headline and
 * preview for expanded cards, measuring the headline with StaticLayout. loadTopImage reads
 * collapsed and textWidth from the last bindArticle and makes the image as tall as the visible
 * headline lines plus the status frame. unbind puts the title back to the small heading style.
 */
package app.feed;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.theborneopost.android.R;

import listeners.ArticleListener;
import app.article2.Article;
import app.article2.Article2;
import app.catalog.items.ArticleItem;
import app.listeners.PageSelector;
import app.listeners.TextStyles;
import app.reading.ArticleViewMode;
import app.bookmarks.Bookmarks;

public final class ArticleCardViewHolder extends ArticlePreviewViewHolder {
	public static final int DEFAULT_INDEX;
	public int textWidth;
	public boolean collapsed;

	static {
		DEFAULT_INDEX = 0;
	}

	public ArticleCardViewHolder(View view) {
		super(view);
	}

	@Override
	public final void bindArticle(ArticleItem articleItem, ArticleListener articleListener, Bookmarks bookmarks, PageSelector articleSelectionModel, ArticleViewMode articleViewMode) {
		ArticleItem.ArticleItemOptions articleItemOptions = articleItem.options;
		// Missing options count as collapsed, so only items explicitly marked expanded get the
		// split line budget.
		this.collapsed = articleItemOptions == null || !articleItemOptions.expanded;
		View imageContainer = getImageContainer();
		if (imageContainer != null) {
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ((ViewGroup) imageContainer.getParent()).getLayoutParams();
			ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) imageContainer.getLayoutParams();
			// Text width is the item width minus the image width, the parent's left margin and a
			// feed margin on each side. For example, 1080 - 300 - 24 - 2*16 = 724 pixels. It is
			// set before the superclass bind runs.
			this.textWidth = articleItem.width - marginLayoutParams2.width - marginLayoutParams.leftMargin
					- this.itemView.getResources().getDimensionPixelOffset(R.dimen.feed_horizontal_margin) * 2;
		}
		super.bindArticle(articleItem, articleListener, bookmarks, articleSelectionModel, articleViewMode);
		TextView previewView = getDescription();
		TextView headlineView = getTitle();
		// Line limits change only when there is an image and a positive text width; otherwise the
		// superclass settings stay.
		if (imageContainer != null && this.textWidth > 0) {
			if (this.collapsed) {
				// Collapsed cards cap the headline at five lines and leave the preview as the
				// superclass bound it.
				headlineView.setMaxLines(5);
			} else {
				Article article = articleItem.article;
				// A missing headline is treated as empty text, which hides the headline view.
				String text = article.getHeadline(true) != null ? article.getHeadline(true).text : "";
				int lineCount;
				if (TextUtils.isEmpty(text.trim())) {
					headlineView.setVisibility(View.GONE);
					lineCount = 0;
				} else {
					headlineView.setVisibility(View.VISIBLE);
					// Measures how the headline wraps at textWidth with the view's own paint, so
					// the count matches what the TextView will draw.
					lineCount = new StaticLayout(text, headlineView.getPaint(), this.textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true).getLineCount();
					headlineView.setMaxLines(Math.min(4, lineCount));
				}
				if (previewView != null) {
					// The preview gets whatever is left of four lines. A 3-line headline leaves 1.
					// A 4-line or longer headline leaves 0, which hides the preview and clears its
					// text. An empty headline leaves all 4.
					int max = Math.max(0, 4 - lineCount);
					previewView.setVisibility(max <= 0 ? View.GONE : View.VISIBLE);
					previewView.setMaxLines(max);
					int index = DEFAULT_INDEX;
					TextStyles.applyBodyStyle(previewView);
					previewView.setText(max > 0 ? article.getPreviewText() : null);
				}
			}
		}
		int index = DEFAULT_INDEX;
		// Styles are applied on every bind, after the line limits are set.
		TextStyles.applyArticleStyles(headlineView, null, getStatus(), previewView);
	}

	@Override
	public final ViewGroup.LayoutParams computeImageLayoutParams(int i, Article2 article2) {
		// Ignores both arguments and returns the container's current params, so the height set in
		// loadTopImage is kept.
		return getImageContainer().getLayoutParams();
	}

	@Override
	public final void loadTopImage(Bookmarks bookmarks, PageSelector articleSelectionModel, Article2 article2) {
		// Only collapsed cards with a known text width resize the image; others keep the
		// container's existing height.
		if (this.collapsed && this.textWidth > 0) {
			TextView headlineView = getTitle();
			StaticLayout staticLayout2 = new StaticLayout(headlineView.getText(), headlineView.getPaint(), this.textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);
			int min = Math.min(headlineView.getMaxLines(), staticLayout2.getLineCount());
			ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getStatusFrame().getLayoutParams();
			// Height is the bottom of the last shown headline line plus the status frame's height
			// and bottom margin. For example, maxLines 5 with 3 wrapped lines uses
			// getLineBottom(2). The height is set before the superclass loads the image.
			getImageContainer().getLayoutParams().height = staticLayout2.getLineBottom(min - 1) + marginLayoutParams.height + marginLayoutParams.bottomMargin;
		}
		super.loadTopImage(bookmarks, articleSelectionModel, article2);
	}

	@Override
	public final void unbind() {
		super.unbind();
		int index = DEFAULT_INDEX;
		// Restores the small heading style so a recycled view does not keep the article styles
		// applied in bindArticle.
		TextStyles.applySmallHeadingStyle(getTitle());
	}
}
