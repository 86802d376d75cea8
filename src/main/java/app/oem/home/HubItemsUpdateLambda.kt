/*
 * Applies a successful home feed update: it stops refreshing, hands the feed to the pager adapter
 * and refreshes it, then scrolls to the selected collection. Non-success results are ignored.
 */
package app.oem.home

import androidx.viewpager.widget.ViewPager
import articles2.HomeFeed
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment
import com.evsanor.theborneopost.android.R
import app.downloads.Resource
import app.downloads.isSuccess

class HubItemsUpdateLambda(private val f: OemMultipleRssHomeFragment) : (Resource<*>?) -> Unit {
    override fun invoke(res: Resource<*>?) {
        if (res.isSuccess()) {
            f.swipeRefreshLayout?.isRefreshing = false
            // The cast throws if the success data is not a HomeFeed, and null data clears the
            // adapter's collections.
            f.pagerAdapter.collections = res?.data as HomeFeed?
            f.pagerAdapter.notifyDataSetChanged()
            val pager: ViewPager? = f.view?.findViewById(R.id.pager)
            pager?.let {
                // Show the page of the currently selected collection
                it.setCurrentItem(f.pagerAdapter.collections?.indexOfFirst { a -> a.collectionId == f.viewModel.selectedCollection?.collectionId } ?: 0, true)
            }
        }
    }
}
