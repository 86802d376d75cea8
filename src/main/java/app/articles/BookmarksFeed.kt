/*
 * Feed of one collection's items for a social profile, paged by startToken with 18 items per
 * request. fetchPage turns each reply into items through PageResponseMapper, and prepareItems adds
 * BookmarkBlocksMapper's layout step after the base preparation. reset starts paging again from
 * the first page.
 */
package app.articles

import app.catalog.items.ListItem
import app.di5.AppRoot
import app.listeners.PageSelector
import app.calrilor.handlers.NewspaperUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import java.net.URLEncoder

open class BookmarksFeed(service: Service?, val profileId: String?, val collection: Collection?, val useCache: Boolean, val includeHidden: Boolean) : BaseFeed(service) {
    var pageSelector: PageSelector? = null
    var finished = false
    var startToken = ""
    /** True once a page has been received; later pages drop the items only the first one shows. */
    var loaded = false

    val enabled = true

    /**
     * The defaults are useCache true and includeHidden false.
     */
    constructor(service: Service?, profileId: String?, collection: Collection?) : this(service, profileId, collection, true, false)

    init {
        // Its injected page selector comes from AppRoot (the app builds no generated graph).
        pageSelector = AppRoot.getInstance().pageSelectorProvider.get()
    }

    override fun prepareItems(result: List<ListItem>): io.reactivex.Observable<List<ListItem>> =
        super.prepareItems(result)
            .flatMap(BookmarkBlocksMapper(result, this))

    /**
     * Names the profile in by-id article requests.
     */
    override fun getExtraParams(): HashMap<String, String?> =
        hashMapOf("socialProfileId" to profileId)

    override fun fetchPage(): io.reactivex.Observable<List<ListItem>> {
        val single = RestRequest(NewspaperUtils.getService(), "users/" + URLEncoder.encode(profileId.toString()) + "/collections/" + URLEncoder.encode(collection?.collectionId) + "/items")
            .addQueryParam("useContentProxy", "true")
            .addQueryParam("startToken", startToken)
            .addQueryParam("limit", "18")
            .apply {
                // Requests may be retried only when the feed uses its cache.
                retryable = useCache
            }
            .get()
            .onTerminateDetach()
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
        return single.flatMapObservable(PageResponseMapper(this))
    }

    override fun hasMore(): Boolean = finished
    override fun getSourceName(): String = "bookmarks"

    /**
     * Paging restarts at the first page, and finished is left as it is.
     */
    override fun reset() {
        startToken = ""
        loaded = false
    }

    open fun isEnabled(): Boolean = enabled
}
