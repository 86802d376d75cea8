/*
 * Two separate pieces share this file. The first is an error consumer that writes a failed owner
 * lookup into a CollectionViewModel's title state. The second is CatalogViewModel, which feeds two
 * LiveData values. openCatalog records cid and profileId, fills contentLiveData from preloaded
 * collections or through loadCollections, and, when there is a cid and a current service, fills
 * collectionsLiveData with that cid's first publication through a FilterResultCache.
 * loadCollections chooses between the profile request and the service request, parses the JSON
 * into a HomeFeed and reports Loading, then Success or Error, on the main thread; onCleared
 * cancels the requests and clears the cache.
 */
package app.catalog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.calrilor.handlers.NewspaperUtils
import app.catalog.load.FilterResultCache
import app.catalog2.CollectionRequests
import app.collection.CollectionViewModel
import app.config.AppConfig
import app.di5.AppRoot
import app.downloads.Resource
import app.downloads.StringResolver
import articles2.HomeFeed
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import com.evsanor.theborneopost.android.R

/**
 * A failed owner lookup of a collection screen: the title state becomes an error.
 */
class CollectionsParser(private val viewModel: CollectionViewModel) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // A throwable without a message gives an empty error text.
        viewModel.titleState.value = Resource.Error(t.message.orEmpty(), false)
    }
}

/**
 * The collections screen (and the hub's collections): the collections of the service, or of a
 * profile when one is given, and the publication whose title the screen shows.
 */
class CatalogViewModel(
    private val resourceManager: StringResolver,
    val appConfiguration: AppConfig
) : ViewModel() {

    /** The collections, grouped by the screen once loaded. */
    val contentLiveData = MutableLiveData<Resource<HomeFeed?>>(Resource.Empty())
    /**
     * Another name for contentLiveData; both return the same LiveData.
     */
    val collections get() = contentLiveData

    /** The publication of the opened cid, for the screen's title. */
    val collectionsLiveData = MutableLiveData<Resource<Issue?>>(Resource.Empty())

    /** In the tabbed home the screen's logo takes the theme colour. */
    val useTabs: Boolean
        get() = appConfiguration.oemBuildParams.homeLayoutMode == AppConfig.HomeLayoutMode.MULTIPLE_RSS_ONLY_TABS

    /**
     * Empty until openCatalog runs; an empty cid skips the publication lookup.
     */
    var cid: String = ""
    /**
     * Null or empty means the service's own collections; any other value means that profile's
     * collections.
     */
    var profileId: String? = null

    /**
     * Cache of publication lookups; onCleared clears it.
     */
    private val publications = FilterResultCache(null)
    /** The screen's requests, the title masthead's included; disposed with the view model. */
    val requests = io.reactivex.disposables.CompositeDisposable()

    override fun onCleared() {
        // Disposing cancels loads still running, so no callback writes to the LiveData after the
        // model is gone.
        requests.dispose()
        publications.clear()
    }

    /** Preloaded collections are shown as given; otherwise they are loaded. */
    fun openCatalog(cid: String, profileId: String?, preloadedCollections: List<Collection>?) {
        this.cid = cid
        this.profileId = profileId
        // With preloaded collections no request is made: the feed is marked Success at once and
        // tagged with the given profileId.
        if (preloadedCollections != null) {
            contentLiveData.value = Resource.Success(HomeFeed().apply {
                addAll(preloadedCollections)
                this.profileId = profileId
            })
        } else {
            loadCollections()
        }
        val service = NewspaperUtils.getService()
        // With no current service or an empty cid, collectionsLiveData keeps its current value.
        if (cid.isNotEmpty() && service != null) {
            // The all-publications filter, narrowed to this service and cid.
            val filter = NewspaperFilters.allFilter().apply {
                setService(service)
                this.cid = cid
            }
            // The resource that load returns is set at once, and the callback's results are posted
            // later; postValue lets those arrive from any thread. Each one is cut down to its
            // first issue, with null data for an empty list.
            val first = publications.load(filter) { collectionsLiveData.postValue(it.withData(it.data?.firstOrNull())) }
            collectionsLiveData.value = first.withData(first.data?.firstOrNull())
        }
    }

    /**
     * Loads the collections into contentLiveData; the returned request is the same one, for a
     * caller that waits for it.
     */
    fun loadCollections(service: Service? = NewspaperUtils.getService(), profileId: String? = this.profileId): Single<HomeFeed> {
        // Without a service nothing is requested, contentLiveData is left alone, and the caller
        // gets an empty feed.
        if (service == null) return Single.just(HomeFeed())
        // By default profileId is the one openCatalog stored. A null or empty id loads the
        // service's collections through the navigator; any other id loads that profile's
        // collections.
        val source: Single<*> = if (profileId.isNullOrEmpty()) AppRoot.getInstance().navigator.loadCollections(service)
            else CollectionRequests.getUserCollections(service, profileId)
        // The service's own collections are its user's, whose items the collection screen reads under the user's id.
        val request = source.map { json -> HomeFeed.parse(json as? JsonArray ?: JsonArray()).also { it.profileId = if (profileId.isNullOrEmpty()) service.userId.toString() else profileId } }.cache()
        // Loading carries the previous feed's data, if there is any.
        contentLiveData.value = Resource.Loading(contentLiveData.value?.data)
        // Results are written on the main thread. Every failure, whatever its cause, shows the
        // same connection-error text.
        requests.add(request.observeOn(AndroidSchedulers.mainThread()).subscribe(
            { feed -> contentLiveData.value = Resource.Success(feed) },
            { contentLiveData.value = Resource.Error(resourceManager.getString(R.string.error_connection), false) }
        ))
        // The same cached request, so a caller subscribing to it does not start a second load.
        return request
    }
}
