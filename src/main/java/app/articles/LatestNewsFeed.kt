package app.articles

import app.catalog.items.ListItem
import app.catalog2.FeedApi
import com.evsanor.pressreader.android.core.Service
import app.calrilor.handlers.NewspaperUtils
import app.catalog.items.ShowMoreItem
import app.catalog2.HomeFeedApi
import com.google.gson.JsonElement
import io.reactivex.Observable
import java.io.IOException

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

/**
 * The home (top news) feed, v1/homefeed/items, paged by the token each reply carries in its meta
 * (lastToken). injectArticleId asks the server to put that article into the feed.
 */
class HomeFeedDataProvider(val injectArticleId: String?) : BaseFeed(NewspaperUtils.getService()) {
    /** The token the next page is asked from; empty asks for the first page. */
    var token: String = ""

    /** The token of the last page that came. */
    var lastToken: String = ""

    var finished = false

    override fun fetchPage(): Observable<List<ListItem>> {
        @Suppress("UNCHECKED_CAST")
        val single = HomeFeedApi.homeFeedItems(token, DIRECTION_FORWARD, PAGE_SIZE, injectArticleId) as io.reactivex.Single<JsonElement>
        return single
            .onTerminateDetach()
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .flatMapObservable { parsePage(it) }
    }

    private fun parsePage(response: JsonElement): Observable<List<ListItem>> {
        val json = response.asJsonObject
        if (!json.has("items")) {
            return Observable.error(IOException("Something went wrong"))
        }
        val meta = json.get("meta")?.takeIf { it.isJsonObject }?.asJsonObject
        if (meta != null && meta.has("lastToken") && !meta["lastToken"].isJsonNull) {
            lastToken = meta["lastToken"].asString
            token = lastToken
        }
        val items = json["items"]
        // No items (null or an empty array) ends the feed with a show-more item.
        if (items.isJsonNull || (items.isJsonArray && items.asJsonArray.size() == 0)) {
            finished = true
            return Observable.just(arrayListOf<ListItem>(ShowMoreItem()))
        }
        if (!items.isJsonArray) {
            return Observable.error(IOException("Something went wrong"))
        }
        return parseFeed(items.asJsonArray, getExtraParams()).toObservable()
    }

    override fun hasMore(): Boolean = finished

    /** The view type its article requests name, as LatestNewsFeed (the same endpoint) sends it. */
    override fun getSourceName(): String = "bookmarks"

    override fun reset() {
        finished = false
        token = ""
        lastToken = ""
    }

    private companion object {
        const val DIRECTION_FORWARD = 0
        const val PAGE_SIZE = 20
    }
}
