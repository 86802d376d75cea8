/*
 * Resizes a paywall card's description to fit the title whenever the description's layout bounds
 * change, then schedules a redraw of the card's views.
 */
package app.feed

import android.view.View
import app.catalog.items.ArticleItem
import kotlin.jvm.internal.Ref
import kotlin.math.max

class DescriptionLayoutChangeListener(private val descriptionLayoutState: Ref.ObjectRef<ArticlePreviewViewHolder.LayoutState>,
                                      private val holder: PaywallArticleViewHolder,
                                      private val articleCardView: ArticleItem
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val state = ArticlePreviewViewHolder.LayoutState(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        // Both the new and the old bounds go into the state, so a callback repeating the last
        // recorded state does no work.
        if (state != descriptionLayoutState.element) {
            descriptionLayoutState.element = state

            val description = holder.description!!
            val title = holder.title
            // The title and description share a budget of five lines: a 2-line title leaves 3
            // description lines, and a title of 5 or more lines leaves 0.
            description.maxLines = max(0, 5 - title.lineCount)
            val article = articleCardView.article
            ArticlePreviewViewHolder.setTruncatedText(holder.description!!, article)
            // Posted so the invalidate and relayout run after the current layout pass has
            // finished.
            title.postDelayed(InvalidateRunnable(holder), 1)
        }
    }
}
