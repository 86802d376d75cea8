/*
 * Reacts to layout changes of its view. When the bounds differ from the last recorded ones, it
 * refits the phone holder's byline into the lines the body leaves out of four. For collapsible
 * holders it then sizes the image container to match the body text, the status frame and the
 * byline. Finally it posts a refresh. The last bounds are kept in a Ref supplied by the caller.
 */
package app.feed

import android.text.Layout
import android.text.StaticLayout
import android.view.View
import android.view.ViewGroup
import app.catalog.items.ArticleItem
import kotlin.jvm.internal.Ref

class LayoutChangeListener(val lastLayout: Ref.ObjectRef<ArticlePreviewViewHolder.LayoutState>, val holder: PhoneArticleViewHolder, val cardView: ArticleItem) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val newLayout = ArticlePreviewViewHolder.LayoutState(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)

        // Work is done only when the new state differs from the stored one, and the stored state
        // is replaced first.
        if (newLayout != lastLayout.element) {
            lastLayout.element = newLayout

            // Example: a body of 3 lines leaves 1 line for the byline, and a body of 4 or more
            // lines leaves 0.
            val contentMaxLines = Math.max(0, 4 - holder.bodyView.lineCount)
            // Without a byline view nothing else runs, including the posted refresh.
            val bylineView = holder.bylineView ?: return

            bylineView.maxLines = contentMaxLines
            ArticlePreviewViewHolder.setTruncatedText(bylineView, cardView.article)

            val bodyView = holder.bodyView

            if (holder.isCollapsible) {
                val bodyLayout = StaticLayout(bodyView.text, bodyView.paint, holder.textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true)
                // The limit is the smaller of the body's maxLines and the line count measured at
                // the holder's text width.
                var minContentLines = Math.min(bodyView.maxLines, bodyLayout.lineCount)

                val hideableView = holder.statusFrame

                if (hideableView != null) {
                    val params = hideableView.layoutParams as ViewGroup.MarginLayoutParams
                    // The count becomes the index of the last visible line, so getLineBottom gives
                    // its pixel bottom. Example: maxLines 4 with a 2-line layout gives index 1.
                    minContentLines--
                    var newHeight = bodyLayout.getLineBottom(minContentLines) + params.height + params.bottomMargin

                    if (bylineView != null) {
                        val text = bylineView.text

                        // Adds the bottom of the byline's last visible line, measured at the same
                        // width.
                        if (text != null && text.isNotEmpty()) newHeight += StaticLayout(bylineView.text, bylineView.paint, holder.textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true).getLineBottom(Math.min(bylineView.maxLines, bylineView.lineCount) - 1)
                    }

                    // The params object is changed in place, not reassigned, so the new height
                    // waits for the next layout pass.
                    val spacerParams = holder.imageContainer?.layoutParams
                    spacerParams?.height = newHeight
                }
            }

            // Posted with a 1 ms delay so invalidate and requestLayout run after the current
            // layout pass instead of inside it.
            bodyView.postDelayed(RefreshLayoutRunnable(holder), 1)
        }
    }
}
