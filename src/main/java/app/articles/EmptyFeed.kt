/*
 * Feed with no content: every page is an empty list and reset has nothing to clear; FeedProvider
 * uses it when the news feed API is None.
 */
package app.articles

import app.catalog.items.ListItem
import com.evsanor.pressreader.android.core.Service

class EmptyFeed(service: Service?) : BaseFeed(service) {
    override fun fetchPage(): io.reactivex.Observable<List<ListItem>> {
        return io.reactivex.Observable.just(ArrayList())
    }

    override fun reset() {

    }

    override fun hasMore(): Boolean = true
    override fun getSourceName(): String = ""
}
