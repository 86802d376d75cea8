/*
 * After each layout of the text view, compares the laid-out text with the full text. A difference
 * means the text was cut short, and the fragment's expansion view is then shown.
 */
package app.bookdetails

import android.view.ViewTreeObserver
import android.widget.TextView
import app.utils.ViewVisibility
import com.evsanor.pressreader.android.books.BookDetailsFragment

internal class EllipsisLayoutListener(private val textView: TextView, private val fragment: BookDetailsFragment) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val layout = textView.layout
        val lines = layout.text
        val full = textView.text
        if (lines.toString() != full.toString()) {
            // The listener stays attached until the first layout where the texts differ, and
            // removing it stops any further checks.
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            fragment.expansionTextView?.let { ViewVisibility.show(it) }
        }
    }
}
