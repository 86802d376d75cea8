/*
 * Observes publication loading state for the home screen. Each update stops the swipe-refresh
 * spinner and drives the loading status view. On success it also reveals the sticky container and
 * binds the publication list. A null update only stops the spinner.
 */
package app.oem.home

import android.view.View
import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import com.evsanor.theborneopost.android.R
import app.downloads.Resource
import feed.model.PublicationData
import app.ui2.applyStatus

class HomeDataObserver(private val f: OemMultipleRssHomeFragment) : Observer<Any?> {
    override fun onChanged(state: Any?) {
        // This cast is unchecked, so any non-null value that is not a Resource throws
        // ClassCastException here.
        val resource = state as Resource<PublicationData?>?
        f.swipeRefreshLayout?.isRefreshing = false
        resource?.let {
            f.loadingStatusView?.run {
                val data = it.data
                // Empty only when data is present and all of its lists are empty
                val isEmpty =
                    data != null &&
                        data.issues.isEmpty() &&
                        data.latestIssues.isEmpty() &&
                        data.newspapers.isEmpty()
                // Full-screen progress shows only while loading with non-null, all-empty data;
                // loading with null data or existing items goes to applyStatus instead.
                if (it is Resource.Loading && isEmpty) {
                    showProgress(null)
                } else {
                    it.applyStatus(this, null)
                }
            }

            if (it is Resource.Success) {
                f.view?.findViewById<View>(R.id.sticky_container)?.visibility = View.VISIBLE
                f.publicationsHomeView?.apply {
                    it.data?.let { data ->
                        singleTitle = data.isSingleTitle
                        idObject = data.filter
                        // Issues are preferred; newspapers are shown only when the issues list is
                        // empty.
                        val list = data.issues.ifEmpty { data.newspapers }
                        bindNewspapers(list.toHubItemViewPublications(), data.thumbnailUrl.orEmpty(), null, NewspaperFilter.ViewMode.All)
                    }
                }
            }
        }
    }
}
