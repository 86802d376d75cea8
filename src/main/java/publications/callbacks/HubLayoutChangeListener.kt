/*
 * After each layout, compares the recycler's measured width with the width the hub adapter last
 * stored. When they differ, it stores the new width and marks each run of consecutive
 * PublicationsRow items as changed, so those rows are rebound.
 */
package publications.callbacks

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.hub.HubItemAdapter
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import com.evsanor.pressreader.android.publications.model.HubItemView

class HubLayoutChangeListener(val hubFragment: PublicationsHubFragment, val recyclerView: RecyclerView) :
    View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val adapter = hubFragment.recyclerView?.adapter as? HubItemAdapter
        // An unchanged width, or an adapter that is not a HubItemAdapter, triggers nothing.
        if (adapter != null && adapter.availableWidth != recyclerView.measuredWidth) {
            adapter.availableWidth = recyclerView.measuredWidth
            // Rebind every run of consecutive publication rows so they lay out for the new width
            var start = -1
            for (i in 0 until adapter.itemCount) {
                val item = adapter.currentList[i]
                if (item is HubItemView.PublicationsRow) {
                    if (start == -1) {
                        start = i
                    }
                } else if (start != -1) {
                    // Example: rows at 2, 3 and 4 followed by a header at 5 give
                    // notifyItemRangeChanged(2, 3).
                    adapter.notifyItemRangeChanged(start, i - start)
                    start = -1
                }
            }
            if (start != -1) {
                // Closes a run that reaches the end of the list.
                adapter.notifyItemRangeChanged(start, adapter.itemCount - start)
            }
        }
    }
}
