/*
 * Handles pull-to-refresh by showing the spinner and replacing the fragment's adapter with a new
 * one. The new adapter gets an empty data provider, a wrapper around the internal listener and a
 * new HomeFeedRefreshTask.
 */
package app.homefeed2

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.homefeed.HomeFeedRefreshTask
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedFragment
import app.articles.HomeFeedDataProvider
import com.evsanor.pressreader.android.view.SwipeRefreshLayoutEx

class HomeFeedRefreshListener(val swipeRefreshLayout: SwipeRefreshLayoutEx, val fragment: HomeFeedFragment) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // The spinner is switched on here, but this listener never switches it off.
        swipeRefreshLayout.isRefreshing = true
        fragment.also { fragment ->
            fragment.adapter = fragment.createAdapter(
                HomeFeedDataProvider(null), HomeFeedListenerWrapper(fragment.internalListener),
                fragment.flowViewModel.bookmarks, fragment.flowViewModel.articlePreviewLayoutManager, fragment.mode, HomeFeedRefreshTask(1, fragment)
            )
        }
    }

}
