/*
 * A preview holder that fits the headline and the preview text into four lines together. After the
 * base bind, it measures the headline with the body view's paint at the card width less 32 dp. The
 * body gets up to four lines and the byline gets whatever is left. The article styles are then
 * applied to both views.
 */
package app.feed

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import app.bookmarks.Bookmarks
import app.catalog.items.ArticleItem
import app.config.DisplayUtils
import app.listeners.PageSelector
import app.listeners.TextStyles
import app.reading.ArticleViewMode
import listeners.ArticleListener

class FullArticlePreviewViewHolder(view: View) : ArticlePreviewViewHolder(view) {

    val hasPreviewImage: Boolean
        get() = false

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun applyTextLayout() {
        super.applyTextLayout()

        // The small heading style is applied after the base layout, so it takes precedence on the
        // body.
        TextStyles.applySmallHeadingStyle(bodyView)
    }

    override fun bindArticle(articleCardView: ArticleItem, listener: ArticleListener, bookmarks: Bookmarks?, articlePreviewLayoutManager: PageSelector, mode: ArticleViewMode) {
        super.bindArticle(articleCardView, listener, bookmarks, articlePreviewLayoutManager, mode)

        // When the card width minus 32 dp is zero or less, no measuring is done and the body and
        // byline keep the limits from the base bind.
        val textWidth = articleCardView.width - DisplayUtils.dpToPx(32)
        val bylineView = bylineView
        val bodyView = bodyView

        if (textWidth > 0) {
            // A missing headline is measured as an empty string, which gives a single line.
            val chunks = articleCardView.article.getHeadline(true)?.text ?: ""

            val staticLayout = StaticLayout(chunks, bodyView.paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true)

            bodyView.maxLines = Math.min(4, staticLayout.lineCount)

            if (bylineView != null) {
                // Example: a three-line headline gives the body 3 lines and the byline 1. Five
                // lines give the body 4 and the byline 0, so the byline is hidden and its text
                // cleared.
                val maxLines = Math.max(0, 4 - staticLayout.lineCount)

                bylineView.visibility = if (maxLines > 0) View.VISIBLE else View.GONE
                bylineView.maxLines = maxLines
                TextStyles.applySerifStyle(bylineView)
                bylineView.text = if (maxLines > 0) articleCardView.article.previewText else null
            }
        }

        // Runs whether or not measuring took place.
        TextStyles.applyArticleStyles(bodyView, null, articleStyle, this.bylineView)

    }
}
