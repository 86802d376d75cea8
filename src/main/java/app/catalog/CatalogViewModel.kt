package app.catalog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.calrilor.handlers.NewspaperUtils
import app.catalog2.CollectionRequests
import app.config.AppConfig
import app.di5.AppRoot
import app.downloads.Resource
import app.downloads.StringResolver
import app.rx.RxExtensions
import articles2.HomeFeed
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The collections of a title's profile (the collections picker): [contentLiveData] holds them,
 * [collectionsLiveData] the title's issue whose masthead heads the list.
 */
class CatalogViewModel(
    private val resourcesManager: StringResolver,
    val appConfiguration: AppConfig
) : ViewModel() {

    val disposables = CompositeDisposable()
    val contentLiveData = MutableLiveData<Resource<HomeFeed>>(Resource.Loading())
    val collectionsLiveData = MutableLiveData<Resource<Issue?>>()

    /** The picker is tinted for the tab bar when shown in it. */
    val useTabs: Boolean
        get() = appConfiguration.collections.useTabs

    var cid: String = ""
    var profileId: String? = null

    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * Shows the given collections, or loads the profile's (the user's own without a profile id),
     * and looks up the title's issue for the header.
     */
    fun openCatalog(cid: String, profileId: String?, preloadedCollections: List<Collection>?) {
        this.cid = cid
        this.profileId = profileId
        val service = NewspaperUtils.getService()
        if (service != null && cid.isNotEmpty()) {
            val issue = AppRoot.getInstance().booksProvider.getNewspaper(service, cid)
            collectionsLiveData.value = if (issue != null) Resource.Success(issue, false) else Resource.Error("", false)
        }
        if (preloadedCollections != null) {
            val feed = HomeFeed()
            feed.addAll(preloadedCollections)
            feed.profileId = profileId
            contentLiveData.value = Resource.Success(feed, false)
        } else {
            loadCollections()
        }
    }

    /** Loads the collections again (the retry button). */
    fun loadCollections() {
        val service = NewspaperUtils.getService() ?: return
        disposables.add(RxExtensions.subscribeQuietly(loadCollections(service, profileId)))
    }

    /** Loads the profile's collections into [contentLiveData]; a failed request gives an empty list. */
    fun loadCollections(service: Service, profileId: String?): Single<HomeFeed> {
        val request = if (profileId != null) CollectionRequests.getUserCollections(service, profileId)
            else CollectionRequests.getCollections(service)
        return (request as Single<JsonElement>)
            .map { HomeFeed.parse(it.asJsonArray).apply { this.profileId = profileId } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { contentLiveData.value = Resource.Success(it, false) }
            .doOnError { contentLiveData.value = Resource.Error(it.message ?: "", false, null, true) }
    }
}
