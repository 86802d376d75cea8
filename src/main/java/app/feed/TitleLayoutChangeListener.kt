/*
 * Reacts to changes in a paywall card's title layout. It gives the description the lines left over
 * from a five-line budget, fills in the truncated text and caps the title at five lines. It then
 * schedules a redraw of the card.
 */
package app.feed

import android.view.View
import app.catalog.items.ArticleItem
import app.listeners.TextStyles
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

class TitleLayoutChangeListener(
    private val titleLayoutState: Ref.ObjectRef<ArticlePreviewViewHolder.LayoutState>, private val holder: PaywallArticleViewHolder,
    private val articleCardView: ArticleItem
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val state = ArticlePreviewViewHolder.LayoutState(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        // Repeated callbacks with the last recorded bounds are ignored, and only a new state does
        // the work below.
        if (state != titleLayoutState.element) {
            titleLayoutState.element = state

            val description = holder.description
            val title = holder.title

            description?.let {
                // A 2-line title leaves 3 description lines, and a title of 5 or more lines leaves
                // 0.
                it.maxLines = max(0, 5 - title.lineCount)
                it.visibility = View.VISIBLE
                TextStyles.applyBodyStyle(it)
                ArticlePreviewViewHolder.setTruncatedText(it, articleCardView.article)

                // The holder's second listener is added each time the title layout changes.
                it.addOnLayoutChangeListener(holder.secondLayoutListener)
            }

            // The limit never raises the count: a 3-line title stays at 3, and a 7-line title is
            // cut to 5.
            title.maxLines = min(5, title.lineCount)
            title.postDelayed(InvalidateRunnable(holder), 1)
        }
    }
}
