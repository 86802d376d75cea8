/*
 * Merges the full catalog with the user's favourite titles into one sectioned list for the
 * channels screen, published through itemsLiveData. loadCatalog starts both loads, and each
 * completion calls buildItems. buildItems emits nothing until both sources hold data, then posts
 * an error, an empty success or the headed sections. The favourites state lives in newspapersState
 * and can also be replaced through loadState, which does not trigger a rebuild.
 */
package app.publications.catalog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog.load.FilterResultCache
import app.channels.ChannelsItemView
import app.downloads.Resource
import app.downloads.StringResolver
import app.downloads.hasData
import app.downloads.isSuccess
import app.calrilor.handlers.NewspaperUtils
import catalog.CatalogLoader
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.theborneopost.android.R

class CatalogViewModel(private val resourceManager: StringResolver) : ViewModel() {

    private val subscriptions = FilterResultCache(null)
    private val catalogRepository = CatalogLoader(resourceManager)
    var filterKeys: List<String>? = null
    private var newspapersState: Resource<List<Issue>> = Resource.Empty(false)
    val itemsLiveData = MutableLiveData<Resource<List<ChannelsItemView<*>>>>()

    /**
     * Stops the loader's work and the filter cache's work when the view model is discarded.
     */
    override fun onCleared() {
        catalogRepository.disposables.dispose()
        catalogRepository.catalogClient.clear()
        subscriptions.clear()
    }

    fun loadCatalog() {
        // Nothing happens, not even Loading, when no service is available.
        NewspaperUtils.getService()?.let { service ->
            itemsLiveData.postValue(Resource.Loading())
            // the catalog is requested again unless both of its parts are already loaded
            if (!catalogRepository.catalogResource.isSuccess || !catalogRepository.titlesResource.isSuccess) {
                // A reload happens when either part failed or is not loaded; the favourites query
                // below always runs.
                catalogRepository.loadAll(service) { buildItems() }
            }
            // The cache's immediate result is stored first; the callback later overwrites it and
            // rebuilds.
            newspapersState = subscriptions.load(NewspaperFilters.favoritesFilter(listOf(service))) {
                newspapersState = it
                buildItems()
            }
        }
    }

    /** The catalog loader, and the state and subscriptions the retry button resets. */
    val repository get() = catalogRepository
    var loadState: Resource<List<Issue>>
        get() = newspapersState
        set(value) { newspapersState = value }
    val disposables get() = catalogRepository.disposables

    fun retryLoad() = loadCatalog()

    private fun buildItems() {
        val resource = catalogRepository.catalogResource

        if (resource.hasData && newspapersState.hasData) {
            // A catalog error wins over a favourites error; either is re-posted with its message,
            // cached flag and retry flag.
            val error = (resource as? Resource.Error<*>) ?: (newspapersState as? Resource.Error)
            if (error != null) {
                itemsLiveData.postValue(Resource.Error(error.message, error.cached, null, error.canRetry))
                return
            }

            val newspapersState = newspapersState.data
            val catalogIssues = newspapersState?.let { catalogRepository.catalogResource.data }
            if (newspapersState == null || catalogIssues == null) {
                itemsLiveData.postValue(Resource.Success(emptyList<ChannelsItemView<*>>(), false))
                return
            }
            // Example: catalog cids A, B, C and favourites holding B give following [B] and other
            // sources [A, C], posted as header, B, header, A, C.
            val sectionedIssues = catalogIssues.partition {
                newspapersState.any { issue -> issue.cid == it.cid }
            }

            val following = sectionedIssues.first
            val otherSources = sectionedIssues.second

            val items = mutableListOf<ChannelsItemView<*>>()

            if (following.isNotEmpty()) {
                items += ChannelsItemView.TextItem(resourceManager.getString(R.string.following))
                items += following.map { ChannelsItemView.NewspaperItem(it) }
            }

            if (otherSources.isNotEmpty()) {
                // With no followed titles, the single section gets the plain sources heading
                // instead of other sources.
                val sourceString = if (following.isEmpty()) R.string.channels_sources else R.string.channels_other_sources
                items += ChannelsItemView.TextItem(resourceManager.getString(sourceString))
                items += otherSources.map { ChannelsItemView.NewspaperItem(it) }
            }

            itemsLiveData.postValue(Resource.Success(items, false))
        }
    }
}
