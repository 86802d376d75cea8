package app.articles

import app.catalog.items.ListItem
import app.catalog2.FeedApi
import com.evsanor.pressreader.android.core.Service

/**
 * Latest-news feed paged by an opaque token that LatestNewsParser updates after each response.
 */
class LatestNewsFeed(service: Service?) : BaseFeed(service) {

    private val latestNewsHelper = FeedApi()

    var finished = false
    var token: String = ""

    override fun fetchPage(): io.reactivex.Observable<List<ListItem>> {
        // Throws if the feed was built without a service.
        val single = latestNewsHelper.getLatestNews(service!!, "latest-news", token)
            .onTerminateDetach()
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
        return single.flatMapObservable(LatestNewsParser(this))
    }

    override fun hasMore(): Boolean = finished
    /**
     * Reports the same source name as BookmarksFeed, which is passed on as the source of article
     * requests.
     */
    override fun getSourceName(): String = "bookmarks"


    /**
     * Clears both the end flag and the token so the next fetch starts from the first page.
     */
    override fun reset() {
        finished = false
        token = ""
    }

}
