/*
 * Smoothly scrolls the fragment's scroll view so the description view sits at the top, unless the
 * description is already fully inside the visible area. Each position is found by adding up the
 * offsets of the description and its ancestors up to the scroll view.
 */
package app.bookdetails

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import com.evsanor.pressreader.android.books.BookDetailsFragment

internal class ScrollToViewRunnable(private val fragment: BookDetailsFragment) : Runnable {

    override fun run() {
        with(fragment) {
            val container = scrollView ?: return
            val descriptionView = descriptionView

            if (descriptionView != null) {
                val scrollBounds = Rect()
                container.getDrawingRect(scrollBounds)

                // Adds each view's y, from the description up to but not including the first
                // NestedScrollView ancestor, to get the offset in the scroll content. For example,
                // y 40 inside a parent at y 300 gives 340.
                var top = 0f
                var iterativeView: View = descriptionView
                while (iterativeView !is NestedScrollView) {
                    top += iterativeView.y
                    iterativeView = iterativeView.parent as View
                }
                val bottom = top + descriptionView.height

                // The description is already fully visible
                if (scrollBounds.top < top && scrollBounds.bottom > bottom) {
                    return
                }
            }

            val scrollView = scrollView ?: return
            if (this.descriptionView == null) return
            // Scrolls by the difference between target and current position, which brings scrollX
            // back to 0 and scrollY to the description's offset.
            scrollView.smoothScrollBy(0 - scrollView.scrollX, findDistance() - scrollView.scrollY)
        }
    }

    private fun BookDetailsFragment.findDistance(): Int {
        val descriptionView = descriptionView ?: return 0
        val scrollView = scrollView ?: return 0
        var top = descriptionView.top
        var parent = descriptionView.parent

        var iterations = 0

        // Uses top rather than y, so translations are ignored here, and stops after 10 ancestors
        // even if the scroll view has not been reached.
        while (parent != scrollView && iterations < 10) {
            iterations++
            top += (parent as View).top
            parent = parent.parent
        }

        return top
    }
}
