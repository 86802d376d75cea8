/*
 * Turns a swipe-to-refresh gesture on the multi-feed home into a reload of the view model's
 * publications.
 */
package handlers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment

/** A pull on the home reloads the publications, as the single-feed home does. */
class HomeRefreshListener(private val fragment: OemMultipleRssHomeFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.viewModel.reloadPublications()
    }
}
