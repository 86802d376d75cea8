/*
 * Scroll listener that hides search results as soon as the list moves vertically.
 */
package app.publications.callbacks

import androidx.recyclerview.widget.RecyclerView
import app.publications.hub.SearchViewModel

class ScrollStateListener(private val presenter: SearchViewModel) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int
    ) {
        // RecyclerView also calls onScrolled with zero deltas after layout changes. Checking dy
        // means those calls, and horizontal-only scrolls, are ignored.
        if (dy != 0)
            presenter.showResults.setValue(false)
    }
}
