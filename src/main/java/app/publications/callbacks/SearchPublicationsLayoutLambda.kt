/*
 * Run when the publications results view is laid out, this first executes and drops any previous
 * cleanup. It then sizes grid cells from the measured width and installs a fresh adapter and
 * scroll listener. It observes the model's results and search status, and stores a new cleanup for
 * the next bind. Finally it restores this tab's saved scroll position from the host's filterCache.
 */
package app.publications.callbacks

import android.graphics.Point
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import com.evsanor.theborneopost.android.R
import app.hub.SearchResultsPublicationsAdapter
import app.publications.hub.SearchViewModel

class SearchPublicationsLayoutLambda(
        private val view: SearchResultsPublicationsView,
        private val owner: LifecycleOwner,
        private val model: SearchViewModel
) : (View) -> Unit {
    override fun invoke(it: View) {
        view.let { h ->
            val callback = h.onClear
            // The previous bind's cleanup must run before new observers are added.
            callback?.invoke()

            // Cleared before the new one is set, so the old cleanup cannot run a second time.
            h.onClear = null

            val columns = h.resources.getInteger(R.integer.publications_column_count)
            // Example: width 1080, padding 16+16, spacing 8, 3 columns gives (1080-(32+24))/3 =
            // 341 with integer division; row height is 341*1.29 = 439.89, truncated to 439.
            val optimalColumnWidth = (h.measuredWidth - (h.itemsRecycler.paddingLeft + h.itemsRecycler.paddingRight + h.cellSpacing * columns)) / columns
            // Rows keep a fixed height-to-width ratio.
            val rowHeight = (optimalColumnWidth * 1.29f).toInt()

            h.itemsRecycler.adapter = SearchResultsPublicationsAdapter(Point(optimalColumnWidth, rowHeight), h.disposables, model)
            h.itemsRecycler.addOnScrollListener(ScrollStateListener(model))

            // The view itself observes publicationsResult, and filterListener observes the search
            // status; both follow the owner's lifecycle.
            model.publicationsResult.observe(owner, h)
            model.publicationSearchStatus.observe(owner, h.filterListener)

            // Cleanup for release is kept on the view, which runs it before the next bind.
            h.onClear = SearchPublicationsReleaseLambda(h, model)
            // Restores the saved list position for this tab.
            h.itemsRecycler.layoutManager?.onRestoreInstanceState(h.hostRef.get()?.filterCache?.get(h.tabKey))
        }
    }

}
