/*
 * Shows a sticky header once the grid has scrolled past its first two items and the item at
 * position 2 has moved fully under the toolbar. Otherwise the header is made invisible.
 */
package app.scroll

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class StickyHeaderScrollListener(val toolbar: Toolbar, sticky: FrameLayout) : RecyclerView.OnScrollListener() {

    val stickyView = sticky as View

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The cast throws if the RecyclerView uses any layout manager other than
        // GridLayoutManager.
        val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        val firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()
        val view = gridLayoutManager.findViewByPosition(2)
        // The sticky copy stays hidden while the view at position 2 is not yet scrolled under the toolbar
        val hideSticky = view != null && view.top > -toolbar.height

        // With a 56 px toolbar, a top of -30 keeps the header hidden and -60 shows it. A null
        // view, such as position 2 scrolled off-screen, does not hide it.
        stickyView.visibility = if (firstVisibleItemPosition >= 2 && !hideSticky) View.VISIBLE else View.INVISIBLE
    }

}
