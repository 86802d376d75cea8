/*
 * Lays out a phone article preview in a fixed four-line text budget shared by the title and
 * description. Before the base bind runs, it works out the text width left beside the image. After
 * the base bind, it measures the headline at that width to set the line limits. It also attaches
 * layout and attach-state listeners to the description.
 */
package app.feed

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.view.ViewGroup
import app.article2.Article2
import app.bookmarks.Bookmarks
import app.catalog.items.ArticleItem
import app.listeners.PageSelector
import app.listeners.TextStyles
import app.reading.ArticleViewMode
import listeners.ArticleListener
import com.evsanor.theborneopost.android.R
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

class PhoneArticleViewHolder(view: View) : ArticlePreviewViewHolder(view) {

    /**
     * Stays 0 until a bind with an image view sets it, and keeps the last computed value when
     * there is no image.
     */
    var availableWidth = 0
    var layoutChangeListener: LayoutChangeListener? = null
    val textWidth get() = availableWidth

    val isCollapsible = true

    override fun applyTextLayout() {
        super.applyTextLayout()
        TextStyles.applySmallHeadingStyle(title)
    }

    override fun bindArticle(articleCardView: ArticleItem, listener: ArticleListener, bookmarks: Bookmarks?, articlePreviewLayoutManager: PageSelector,
            mode: ArticleViewMode
    ) {
        image?.let {
            val imageParent = it.parent as ViewGroup
            val parentLayoutParams = imageParent.layoutParams as ViewGroup.MarginLayoutParams
            val imageLayoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            // For example, a 1080px card, a 300px image, a 16px left margin on the image's parent
            // and a 24px feed margin give 1080 - 300 - 16 - 48 = 716. Negative results are clamped
            // to 0.
            availableWidth = articleCardView.width - imageLayoutParams.width -
                    parentLayoutParams.leftMargin -
                    itemView.resources.getDimensionPixelOffset(R.dimen.feed_horizontal_margin) * 2
            if (availableWidth < 0) {
                availableWidth = 0
            }
        }
        // availableWidth is set first, so anything reading textWidth during the base bind sees the
        // new width.
        super.bindArticle(articleCardView, listener, bookmarks, articlePreviewLayoutManager, mode)

        val article = articleCardView.article

        val titleHtml = article.getHeadline(true)
        val title = titleHtml?.text ?: ""
        // A width of 0 still builds a layout, so the line count may not match what the title
        // really shows.
        val titleLayout = StaticLayout(title, this@PhoneArticleViewHolder.title.paint, availableWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true
        )
        this@PhoneArticleViewHolder.title.maxLines = min(4, titleLayout.lineCount)

        description?.let {
            // A 3-line title leaves 1 description line. A title of 4 or more lines leaves 0, and
            // the title itself is capped at 4 lines.
            it.maxLines = max(0, 4 - titleLayout.lineCount)
            it.visibility = View.VISIBLE
            TextStyles.applyBodyStyle(it)
            ArticlePreviewViewHolder.setTruncatedText(it, article)

            // A fresh LayoutState is created on every bind, so the new listener starts from the
            // default state, not from the previous bind's state.
            val layoutState = Ref.ObjectRef<LayoutState>()
            layoutState.element = LayoutState()
            layoutChangeListener = LayoutChangeListener(layoutState, this, articleCardView)
            // A listener is added on every bind and none is removed here.
            it.addOnLayoutChangeListener(layoutChangeListener)
            it.addOnAttachStateChangeListener(AttachStateListener(this))
        }
    }

    /**
     * Keeps the image's current layout params rather than deriving new ones from the image, and
     * returns null when there is no image view.
     */
    override fun computeImageLayoutParams(i: Int, bestImage: Article2): ViewGroup.LayoutParams? = image?.layoutParams

    override fun allowsDescription(): Boolean {
        return false
    }

    override fun allowsDescriptionOverImage(): Boolean {
        return false
    }

    override fun allowsDivider(): Boolean {
        return false
    }

    companion object {
        const val TYPE_ID = 0
    }
}
