/*
 * Every scroll movement or scroll-state change checks how many items remain. When the end is
 * close, it tells the list view's listener.
 */
package app.publications.callbacks

import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.view.PublicationsListView
import app.utils.getRemainingItemCount

class PublicationsListScrollListener(private val view: PublicationsListView) : RecyclerView.OnScrollListener(){
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        recyclerView.checkNearEnd()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        recyclerView.checkNearEnd()
    }

    private fun RecyclerView.checkNearEnd() {
        // Only counts 0 to 4 trigger: 3 remaining calls onEndReached, 5 does not, and negative
        // counts are skipped. The call repeats on each event while near the end.
        if (getRemainingItemCount() in 0..4) {
            view.listener?.onEndReached(view)
        }
    }

}
