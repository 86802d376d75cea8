/*
 * Counts how many adapter positions the RecyclerView currently shows and publishes that number
 * through the model's countSubject.
 */
package app.dialogs

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.handlers.MyLibraryViewModel

class VisibleCountUpdater(
    val recyclerView: RecyclerView,
    val model: MyLibraryViewModel
) : Runnable {
    override fun run() {
        // The layout manager must be a LinearLayoutManager, or this cast throws
        // ClassCastException.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        var positionFirst = layoutManager.findFirstVisibleItemPosition()
        var positionLast = layoutManager.findLastVisibleItemPosition()
        // Either position is NO_POSITION when nothing is laid out, and then no count is published.
        if(positionFirst != RecyclerView.NO_POSITION && positionLast != RecyclerView.NO_POSITION)
        {
            // The last position is inclusive, so one is added before subtracting. For example,
            // first 3 and last 7 give 8 - 3 = 5 visible items.
            positionLast++
            val total= positionLast-positionFirst
            model.countSubject.onNext(total)
        }
    }
}
