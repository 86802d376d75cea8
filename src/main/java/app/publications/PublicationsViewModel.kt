/*
 * Builds the onboarding publications list and tracks which newspapers the user follows.
 * loadSections assembles subscribed newspapers and the configured sections into headers and items
 * on resultsLiveData; every loader callback calls loadSections again, so the list is rebuilt as
 * data arrives. toggleSubscription flips membership in subscribedSet before the server answers. On
 * failure it restores the set and posts a retry dialog; on success NewspaperSubscribeAction
 * publishes the newspaper. updateToolbarState derives the toolbar from the screen mode, the
 * results and subscribedSet, and the cleared flag keeps late callbacks from writing state.
 */
package app.publications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import app.catalog.load.FilterResultCache
import app.catalog.load.PublicationsSearchViewModel
import app.catalog.load.CollectionsState
import app.catalog.load.NewspaperListLoader
import app.featured.FeaturedContentRepository
import app.calrilor.handlers.NewspaperUtils
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.CidFilter
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Section
import com.evsanor.pressreader.android.publications.model.Sort
import com.evsanor.pressreader.android.publications.model.Type
import com.evsanor.pressreader.android.publications.model.toNewspaperFilterSortType
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import app.downloads.ErrorAction
import app.downloads.ErrorEvent
import app.downloads.Resource
import app.downloads.ResourcesManager
import app.downloads.isLoading
import onboardingstate.ContinueState
import so.ResultItem
import app.downloads.Event
import onboardingstate.SearchMode

import app.catalog2.NewspaperCatalogRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.observers.CallbackCompletableObserver

class PublicationsViewModel(val resourcesManager: ResourcesManager,
                            featuredContentRepository: FeaturedContentRepository): ViewModel() {
    var searchTerm: String? = null
    var mode: String? = null

    /**
     * Set in onCleared; the request callbacks check it before touching LiveData or subscribedSet.
     */
    var cleared = false

    /**
     * Holds the subscription request observers so that onCleared can dispose of them.
     */
    val disposables = CompositeDisposable()

    val subscriptionsLoader = NewspaperListLoader()

    val catalogLoader = FilterResultCache(null)
    val newspapersSource = PublicationsSearchViewModel(false, false, featuredContentRepository = featuredContentRepository)
    val categoriesState = CollectionsState()

    @JvmField
    val resultsLiveData = MutableLiveData<Resource<List<ResultItem>>>()
    /**
     * Keeps the search resource's state but replaces its data with NewspaperItem rows; when the
     * nested newspapers list is absent, the same state carries null data.
     */
    val newspapers: LiveData<Resource<List<ResultItem>?>> = newspapersSource.resultLiveData.map {
        val list = it.data?.newspapers?.data
        if (list != null) {
            it.withData(list.map { newspaper -> ResultItem.NewspaperItem(newspaper) })
        } else {
            it.withData(null)
        }
    }

    @JvmField
    val subscribedNewspaper = MutableLiveData<Issue?>()

    @JvmField
    val dialogLiveData = MutableLiveData<ErrorEvent>()

    @JvmField
    val screenLiveData = MutableLiveData<SearchMode>()

    @JvmField
    val toolbarStateLiveData = MutableLiveData<ContinueState>()

    @JvmField
    val navigationLiveData = MutableLiveData<Event<*>>()

    /**
     * Source of truth for the toolbar's Continue/Skip choice; replaced wholesale from favorites in
     * loadSections and flipped per newspaper in toggleSubscription, so membership relies on Issue
     * equality.
     */
    val subscribedSet = HashSet<Issue>()

    override fun onCleared() {
        cleared = true
        disposables.dispose()
        newspapersSource.cancelSearch()
        resetState()
    }

    fun resetState() {
        catalogLoader.clear()
        categoriesState.clear()
        subscriptionsLoader.clear()
        newspapersSource.cancelSearch()
    }

    /**
     * In search mode, drops the pending search, resets the filter to all publications, empties the
     * results and returns to the Publications screen. On any other screen it emits a back
     * navigation whose flag is true while the toolbar shows Skip.
     */
    fun onBack() {
        when (screenLiveData.value) {
            SearchMode.PublicationsSearch -> {
                newspapersSource.apply {
                    disposeSubscription()
                    filter = NewspaperFilters.allFilter()
                    // Only assigns a new Empty when the value differs, so observers get no
                    // repeated empty emission.
                    if (resultLiveData.value !is Resource.Empty) {
                        resultLiveData.value = Resource.Empty()
                    }
                }
                screenLiveData.value = SearchMode.Publications
                updateToolbarState()
            }
            else -> {
                navigationLiveData.value = Event.Navigate("DESTINATION_SCREEN_BACK", (toolbarStateLiveData.value is ContinueState.Skip))
            }
        }
    }

    /**
     * The direction is taken from current membership in subscribedSet, not from `subscribe`, which
     * is only passed on to the retry task.
     */
    fun toggleSubscription(newspaper: Issue, subscribe: Boolean) {
        // Without a current service, nothing is changed or requested.
        val service = AppRoot.getInstance().serviceManager.currentService ?: return

        val isSubscribed = subscribedSet.contains(newspaper)

        // Flipping before the request lets the toolbar reflect the choice immediately; the error
        // path undoes it.
        if (!isSubscribed) {
            subscribedSet.add(newspaper)
        } else {
            subscribedSet.remove(newspaper)
        }
        updateToolbarState()

        // `!isSubscribed` asks to add a newspaper that was not in the set and to delete one that
        // was. The work runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can assign LiveData directly.
        val request = NewspaperCatalogRepository().addOrDeleteNewspaper(service, newspaper, !isSubscribed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // the request is turned into an observable and back before it is subscribed
        val observable = request.toObservable<Any>()
        // On error, restores the earlier membership: for example, a newspaper added a moment ago
        // is removed again. It posts the newspaper so its row can redraw and offers a dialog whose
        // Retry runs RetrySubscribeTask.
        val disposable = CallbackCompletableObserver(Consumer<Throwable> {
                    if (!cleared) {
                        timber.log.Timber.e(it)
                        if (isSubscribed) {
                            subscribedSet.add(newspaper)
                        } else {
                            subscribedSet.remove(newspaper)
                        }
                        subscribedNewspaper.value = newspaper
                        updateToolbarState()

                        val retryTask = RetrySubscribeTask(this, subscribe, newspaper)
                        dialogLiveData.value = ErrorEvent(
                                title = resourcesManager.getString(R.string.error_dialog_title),
                                message = resourcesManager.getString(R.string.error_contacting_server),
                                positiveAction = ErrorAction(resourcesManager.getString(R.string.btn_retry), retryTask),
                                negativeAction = ErrorAction(resourcesManager.getString(R.string.btn_cancel), null))
                    }
                }, NewspaperSubscribeAction(this, newspaper))
        // ignoreElements turns the stream back into a Completable, so the observer receives either
        // the error callback or NewspaperSubscribeAction.
        observable.ignoreElements().subscribe(disposable)
        disposables.add(disposable)
    }

    /**
     * Each call rebuilds the whole list from what the loaders currently hold and is reentered from
     * their callbacks.
     */
    fun loadSections() {
        // Collects issues already placed, so that later sections skip newspapers shown earlier.
        val ids = HashSet<Issue>()

        val cache = ArrayList<ResultItem>()

        // Null when there is no service; once favorites data is present, subscribedSet is replaced
        // with it.
        val favoriteResource = NewspaperUtils.getService()?.let {
            val filter = NewspaperFilters.favoritesFilter(listOf(it))
            catalogLoader.loadFilter(filter) { resource ->
                val favorites = resource.data
                if (favorites != null) {
                    subscribedSet.clear()
                    subscribedSet.addAll(favorites)
                    updateToolbarState()
                    loadSections()
                }
            }
        }
        // Only a Loading favorites resource counts here; a null resource does not.
        val hasLoading = favoriteResource is Resource.Loading

        var subResource: Resource<List<Issue>>? = null
        if (NewspaperUtils.getService() != null) {
            subResource = subscriptionsLoader.loadNewspapers { loadSections() }
            // Subscribed newspapers come first under a Big header and are added to ids so no
            // section repeats them.
            val subscribedNewspapers = subResource.data ?: emptyList()
            if (subscribedNewspapers.isNotEmpty()) {
                ids.addAll(subscribedNewspapers)
                cache.add(ResultItem.Header(resourcesManager.getString(R.string.oem_subscribed_newspapers_header), "", ResultItem.Size.Big))
                cache.addAll(subscribedNewspapers.map { ResultItem.NewspaperItem(it) })
            }
        }

        val subscriptionsLoading = subResource.isLoading()
        var sectionsLoading = subscriptionsLoading

        // process recommended newspapers sections
        val sectionItems = ArrayList<ResultItem>()
        val configuration = PubHubConfiguration.pubHubConfiguration
        val validSectionTypes = listOf(Type.All, Type.Categories, Type.TopMagazines, Type.TopNewspapers)
        // Only these four section types are built; if the configuration has none of them, a single
        // Section created with Sort.Order is used.
        val sections = configuration.items.filter { validSectionTypes.contains(it.type) }.let {
            if (it.isNotEmpty()) it else listOf(Section(sort = Sort.Order))
        }
        // Stops at the first section still loading, so later sections are neither requested nor
        // shown until earlier ones resolve.
        for (section in sections) {
            val sort = section.sort.toNewspaperFilterSortType()
            val sectionHasLoading = when (section.type) {
                Type.All -> {
                    val filter = NewspaperFilters.allFilter().apply {
                        // A CidFilter.Cid value such as "12,34" becomes ["12", "34"]; any other
                        // cid filter gives an empty list.
                        cids = (section.cidFilter as? CidFilter.Cid)?.cid?.split(",") ?: emptyList()
                        sortOrder = sort
                        title = section.title.orEmpty()
                        prioritized = true
                        sortFirst = true
                    }
                    appendNewspapers(sectionItems, ids, filter)
                }
                Type.Categories -> {
                    // Starts or refreshes the categories load; its callback reruns loadSections.
                    categoriesState.load { loadSections() }

                    var sectionHasLoading = categoriesState.categories is Resource.Loading<*>

                    var categories = categoriesState.categories.data
                    if (!categories.isNullOrEmpty()) {
                        categories = NewspaperFilters.sortCategories(
                            categories,
                            section.sort.toNewspaperFilterSortType()
                        )

                        // Newspapers inside each category use the sub-configuration's sort and
                        // fall back to the section's sort.
                        val subConfigSort = section.subConfig?.sort?.toNewspaperFilterSortType()
                            ?: sort

                        // Each category becomes its own filtered section; iteration stops at the
                        // first category whose newspapers are still loading.
                        for (category in categories) {
                            val filter = NewspaperFilters.categoryFilter(category, subConfigSort).apply {
                                prioritized = true
                                sortFirst = true
                            }

                            sectionHasLoading = appendNewspapers(sectionItems, ids, filter)
                            if (sectionHasLoading) {
                                break
                            }
                        }
                    }
                    sectionHasLoading
                }
                Type.TopMagazines -> {
                    val filter = NewspaperFilters.topMagazinesFilter(sort).apply {
                        prioritized = true
                        sortFirst = true
                    }
                    appendNewspapers(sectionItems, ids, filter)
                }
                Type.TopNewspapers -> {
                    val filter = NewspaperFilters.topNewspapersFilter(sort).apply {
                        prioritized = true
                        sortFirst = true
                    }
                    appendNewspapers(sectionItems, ids, filter)
                }
                else -> false
            }
            if (sectionHasLoading) {
                sectionsLoading = true
                break
            }
        }
        cache.addAll(sectionItems)

        // Success needs favorites loaded and at least one item, and then a Top header is put at
        // index 0, even while a later section is still loading. Error means nothing was collected
        // and nothing is loading. For example, with no subscriptions and the first section
        // loading, the result is Loading.
        val result: Resource<List<ResultItem>> = if (!hasLoading && cache.size > 0) {
            cache.add(0, ResultItem.Header(resourcesManager.getString(R.string.oem_onboarding_header), "", ResultItem.Size.Top))
            Resource.Success(cache, false)
        } else if (!hasLoading && !subscriptionsLoading && !sectionsLoading) {
            Resource.Error(resourcesManager.getString(R.string.error_contacting_server), true)
        } else {
            Resource.Loading()
        }
        resultsLiveData.value = result

        updateToolbarState()
    }

    /**
     * Loads the filter for the current service and appends its newspapers that are not in
     * `exclude` under a header titled by the filter. It returns whether that resource is still
     * loading; with no service the resource is null and no rows are added.
     */
    fun appendNewspapers(results: ArrayList<ResultItem>, exclude: HashSet<Issue>, filter: NewspaperFilter): Boolean {
        val service = AppRoot.getInstance().serviceManager.currentService
        val resource = if (service != null) {
            filter.service = service
            catalogLoader.loadFilter(filter) { loadSections() }
        } else null
        val data = resource?.data ?: emptyList()

        val newspapers = ArrayList<Issue>()
        for (newspaper in data) {
            if (!exclude.contains(newspaper)) {
                newspapers.add(newspaper)
            }
        }
        if (newspapers.isNotEmpty()) {
            // Marks the new newspapers as shown, so that later sections exclude them.
            exclude.addAll(newspapers)
            val description = if (filter.viewMode == NewspaperFilter.ViewMode.Featured) resourcesManager.getString(R.string.oem_recommended_newspaper_header) else ""
            // `results` is the section list only, so the first section header is Big even when
            // subscribed newspapers precede it.
            val size = if (results.isEmpty()) ResultItem.Size.Big else ResultItem.Size.Normal
            results.add(ResultItem.Header(filter.title, description, size))
            results.addAll(newspapers.map { ResultItem.NewspaperItem(it) })
        }
        return resource.isLoading()
    }

    /**
     * Hidden unless the Publications screen shows results with data; otherwise Continue when
     * subscribedSet is non-empty, else Skip. Guides are shown in the two edit modes.
     */
    fun updateToolbarState() {
        val screenMode = screenLiveData.value
        val hasResults = resultsLiveData.value?.let { it.data != null } ?: false
        val showGuides = mode == "MODE_EDIT_PUBLICATIONS" || mode == "MODE_EDIT_INTERESTS"
        val newState = when {
            screenMode != SearchMode.Publications || !hasResults -> ContinueState.Hidden
            subscribedSet.isNotEmpty() -> ContinueState.Continue(showGuides)
            else -> ContinueState.Skip(showGuides)
        }
        // Emits only on change, which depends on ContinueState equality.
        if (newState != toolbarStateLiveData.value) {
            toolbarStateLiveData.value = newState
        }
    }
}
