/*
 * Base for feed holders. Subclasses implement the typed bind. The base adds a parallax placeholder
 * whose height follows the scroll offset, and a hook that sets HideIfNotRssLambda as onBound on
 * preview holders.
 */
package app.feed

import android.view.View
import app.bookmarks.Bookmarks
import app.catalog.items.ListItem
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import listeners.ArticleListener
import app.ui2.BaseViewHolder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R

abstract class BaseArticleViewHolder<T : ListItem>(itemView: View) : BaseViewHolder(itemView) {
    abstract fun bind(service: Service, model: T, listener: ArticleListener, bookmarks: Bookmarks?, layoutManager: PageSelector, mode: ArticleViewMode)

    /** The recycle hook of BaseViewHolder; feed holders release their views in unbind. */
    override fun bind() = unbind()

    open fun unbind() {}

    /**
     * The placeholder view may be missing from a layout, and updateParallax then does nothing.
     */
    val paralaxPlaceholder = itemView.findViewById<View>(R.id.paralax_placeholder)
    /**
     * A value of -1 means no height has been applied yet. After that the value can only shrink,
     * because updateParallax accepts a new height only when it is smaller.
     */
    @JvmField
    var placeholderHeight = -1

    open fun updateParallax(parallaxOffset: Int) {
        val placeholder = paralaxPlaceholder

        if (placeholder != null) {
            // Example: an offset of 250 gives 50 px. A later offset of 300 gives 60, which is
            // ignored because 50 is not greater than 60. An offset of 100 gives 20, which is
            // applied.
            val newHeight = parallaxOffset / 5

            if (placeholderHeight == -1 || placeholderHeight > newHeight) {
                placeholderHeight = newHeight

                if (placeholder != null) {
                    // A height of zero or less hides the placeholder instead of giving it a
                    // non-positive layout height.
                    if (newHeight <= 0) placeholder.visibility = View.GONE
                    else {
                        // The params are assigned back to the view so the new height is laid out.
                        val params = placeholder.layoutParams

                        params.height = newHeight
                        placeholder.layoutParams = params
                        placeholder.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Only ArticlePreviewViewHolder instances get the handler. For any other holder this call does
     * nothing.
     */
    fun installHideHandler() {
        if (this is ArticlePreviewViewHolder) {
            onBound = HideIfNotRssLambda
        }
    }
}
