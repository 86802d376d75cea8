/*
 * Does one of two jobs depending on target. As an RxJava function it turns a refresh flag into a
 * catalog load for the viewer's service. As a swipe-refresh listener it marks the home feeds as
 * loading and reloads them.
 */
package app.calrilor.handlers

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evsanor.pressreader.android.CalriLor
import com.evsanor.pressreader.android.oem.home.fragment.BaseOemHomeFragment
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment
import app.catalog2.NewspaperCatalogRepository
import app.downloads.Resource

/**
 * target must be a CalriLor for apply and an OemMultipleRssHomeFragment for onRefresh;
 * otherwise the cast throws ClassCastException.
 */
class HomeRefreshHandler(val target: Any) : io.reactivex.functions.Function<Any?, Any?>, SwipeRefreshLayout.OnRefreshListener {
    override fun apply(obj: Any): Any? {
        val refresh = obj as Boolean
        val calriLor = target as CalriLor
        // A new repository is built per call, and the returned stream is subscribed on
        // Schedulers.io(), so the load runs off the caller's thread.
        return NewspaperCatalogRepository()
            .load(calriLor.dataManager.findService(calriLor.libraryItem.serviceName), calriLor.loadOptions, refresh)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    override fun onRefresh() {
        val fragment: BaseOemHomeFragment = target as OemMultipleRssHomeFragment
        val feeds = fragment.viewModel.feeds
        // Loading is published before refresh(), so observers of the state see progress as soon as
        // the swipe starts.
        feeds.state.setValue(Resource.Loading())
        feeds.refresh()
    }
}
