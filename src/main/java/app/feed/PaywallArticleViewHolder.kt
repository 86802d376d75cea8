/*
 * Article preview for paywalled items. The title uses the body style and is capped at five lines,
 * and the divider gets a fixed background drawable. The image keeps its current layout params, and
 * the description is allowed but never over the image. Each bind makes title and description
 * layout listeners, each with a fresh LayoutState(0), and adds an attach-state listener to the
 * title.
 */
package app.feed

import app.article2.Article2 as CroppingInfo
import app.reading.ArticleViewMode
import app.catalog.items.ArticleItem
import app.listeners.TextStyles
import app.bookmarks.Bookmarks as FeedContext
import app.listeners.PageSelector as ArticlePreviewLayoutManager
import listeners.ArticleListener
import android.view.View
import kotlin.jvm.internal.Ref
import android.view.ViewGroup
import com.evsanor.theborneopost.android.R

class PaywallArticleViewHolder( view: View) : ArticlePreviewViewHolder(view) {

    /**
     * Kept as fields so PaywallAttachStateListener can remove these exact instances on detach.
     */
    var layoutListener: TitleLayoutChangeListener? = null
    var secondLayoutListener: DescriptionLayoutChangeListener? = null

    override fun applyTextLayout() {
        super.applyTextLayout()

        TextStyles.applyBodyStyle(title)
    }

    override fun bindArticle(item: ArticleItem, listener: ArticleListener, feedContext: FeedContext?, articleStyle: ArticlePreviewLayoutManager, previewSize: ArticleViewMode) {
        super.bindArticle(item, listener, feedContext, articleStyle,previewSize)

        // The drawable is resolved with a null theme.
        divider?.background = (androidx.core.content.res.ResourcesCompat.getDrawable(itemView.resources, R.drawable.search_results_article_similar_background, null))

        // Fresh listeners are made on each bind. The description listener exists only when
        // the description view does.
        layoutListener = TitleLayoutChangeListener(Ref.ObjectRef<LayoutState>().apply { element = LayoutState(0) }, this, item)

        if (description != null) {
            // Skipped when the layout has no description view, so secondLayoutListener can keep a
            // value from an earlier bind.
            secondLayoutListener = DescriptionLayoutChangeListener(Ref.ObjectRef<LayoutState>().apply { element = LayoutState(0) }, this, item)
        }

        // A View keeps every listener added this way, so each bind adds to any still registered
        // unless they are removed.
        title.addOnAttachStateChangeListener(PaywallAttachStateListener( this))
        title.addOnLayoutChangeListener(layoutListener)
        title.maxLines = 5
    }

    override fun computeImageLayoutParams(
        width: Int,
        bestImage: CroppingInfo
    ): ViewGroup.LayoutParams? {
        // Returns the image's existing params unchanged, or null without an image view; width and
        // bestImage are not used.
        return image?.layoutParams
    }

    override fun allowsDescriptionOverImage(): Boolean = false

    override fun allowsDivider(): Boolean = false

    override fun allowsDescription(): Boolean = true
}
