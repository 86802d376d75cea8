/*
 * Layout listener that, once a title TextView is laid out, fills the description with the
 * article's preview text, limited to the lines the title leaves free, then asks the views to
 * measure again.
 */
package app.feed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.article2.Article
import app.listeners.TextStyles as TextViewStyler

class TruncatingLayoutListener(
        private val textView: TextView,
        private val descriptionView: TextView?,
        view: View?,
        val caption: View?,
        val divider: ImageView,
        private val item: Article,
        private val maxLines: Int
) : View.OnLayoutChangeListener {

    private val expanded = true

    override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val textView = textView
        // Removing itself first makes this run once per registration; the requestLayout posted
        // below would otherwise trigger it again.
        textView.removeOnLayoutChangeListener(this)
        val expanded = expanded

        if (expanded && descriptionView != null) {
            descriptionView.visibility = View.VISIBLE
            // Example: with maxLines 5 and a title laid out on 2 lines, the description gets 3
            // lines.
            val descMaxLines = maxLines - textView.lineCount
            descriptionView.text = item.previewText
            descriptionView.maxLines = descMaxLines
            TextViewStyler.applySerifStyle(descriptionView)
            // Posting with a 1 ms delay defers requestLayout until the current layout pass has
            // finished.
            textView.postDelayed(relayout(textView, descriptionView, caption, divider), 1)
        } else {
            if (descriptionView != null) {
                descriptionView.visibility = View.GONE
            }
            textView.postDelayed(relayout(textView, descriptionView, caption, divider), 1)
        }
    }

    /** Measures the views again once this layout pass is over, so the new line limits apply. */
    private fun relayout(vararg views: View?) = Runnable {
        views.forEach { it?.requestLayout() }
    }
}
