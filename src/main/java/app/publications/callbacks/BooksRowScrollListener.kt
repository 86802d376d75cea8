/*
 * Builds a scroll listener that asks the books row whether to prefetch on every scroll state
 * change and on every scroll step, so both dragging and settling run the check.
 */
package app.publications.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.BooksRowView
import com.evsanor.pressreader.android.publications.view.BooksRowView.Companion.maybePrefetch

fun booksRowScrollListener(booksView: BooksRowView): RecyclerView.OnScrollListener {
    return object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            booksView.maybePrefetch(recyclerView)
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            booksView.maybePrefetch(recyclerView)
        }
    }
}
