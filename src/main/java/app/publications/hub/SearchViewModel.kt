/*
 * Backs a search screen, holding LiveData for interest results, newspaper and article search
 * results, book suggestions and a home feed of history and trending queries. setupObservers has to
 * run first: it swaps articlesSearchResult and combinedSearchResult for repository LiveData, wires
 * the status mediators to them, creates interestsStore and starts feed loading and a background
 * preload. Queries reach the repository through setQuery and setSearchParams, which push values
 * into its relays. Suggestions and interests load through Rx chains that wait requestDelayInterval
 * before subscribing and post results on the main thread. onCleared disposes every subscription
 * group and resets shared repository state.
 */
package app.publications.hub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.account.BooksInterestsStore
import books.Book
import app.downloads.Resource
import app.downloads.StringResolver
import app.downloads.toLoading
import app.catalog3.SearchItem
import app.catalog4.CatalogRepository
import app.config.AppConfig
import app.config.DisplayUtils
import app.di5.AppRoot
import catalog2.Interest
import app.logging.Logger2
import search.SearchParams
import app.rx.NoOpAction
import app.catalog.load.SearchRepository
import app.search3.QueryHolder
import app.search3.SearchArticleParams
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.theborneopost.android.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SearchViewModel internal constructor(
        val searchRepository: SearchRepository,
        val booksRepository: CatalogRepository,
        private val appConfiguration: AppConfig,
        val resourcesManager: StringResolver
) : ViewModel() {
    // feed items and history
    val publicationsResult = MutableLiveData<Resource<List<Interest>>>()
    /**
     * Each emission goes through transformSearchState, so a successful but empty interest list
     * shows up here as an error carrying the no-results message.
     */
    val publicationsState = publicationsResult.map { transformSearchState(it) }
    private val newspapersResult = MutableLiveData<Resource<List<QueryHolder>>>()
    /**
     * Replaced in setupObservers, so anything observing this field must attach after that call or
     * it watches a LiveData that is never fed.
     */
    var combinedSearchResult: MutableLiveData<Resource<PublicationsSearchResult>> = MutableLiveData()

    /**
     * Reassigned to the repository's publicationsLiveData in setupObservers; the initial instance
     * is only a placeholder until then.
     */
    var articlesSearchResult: MutableLiveData<Resource<com.evsanor.pressreader.android.publications.model.ArticlesSearchResult>> = MutableLiveData()
    val feedItems = MutableLiveData<Resource<List<SearchItem>>>()
    /**
     * Recomputed whenever hasError, selectedFilter or the article results emit; the value always
     * comes from the article results.
     */
    val isEmptyState = MediatorLiveData<Boolean>()

    /**
     * Scratch list reused by combineSearchResults, which clears it at the start of every merge.
     */
    private val recentItems = ArrayList<Issue>()

    val isRecentSearchEnabled = appConfiguration.featureFlags.recentSearchEnabled
    val isHomeFeedEnabled = true
    private val isAdsHidden = !appConfiguration.oemBuildParams.hideAds

    // filter tabs and results
    val selectedFilter = MutableLiveData<SearchPagerAdapter.SearchTab>()
    val filterAdapterState = MutableLiveData<SearchPagerAdapter.SearchTab>()
    /**
     * Insertion-ordered and emptied by clearSearch.
     */
    val filterCache = LinkedHashMap<String, android.os.Parcelable?>()
    val publicationSearchStatus = MediatorLiveData<Resource<Boolean>>()

    val hasError = MutableLiveData<Boolean>()

    val feedResult = MediatorLiveData<Resource<List<SearchItem>>>()
    val isLoading = MutableLiveData<Boolean?>(null)

    val isSearchingAny = MediatorLiveData<Boolean>()
    val isFilterVisible = MutableLiveData<Boolean>()

    val combinedStatus = MediatorLiveData<Resource<Boolean>>()
    val articleSearchStatus = MediatorLiveData<Resource<Boolean>>()

    /**
     * Page size handed to loadFeedItems when the query history is loaded.
     */
    private val pageSize = 10

    // article suggestions and results

    val showResults = MutableLiveData<Boolean>()
    var showSuggestions = false
    val suggestionsResult = MutableLiveData<Resource<List<Book>>>()
    val suggestionsState = suggestionsResult.map { transformSearchState(it) }
    val homeFeedSection = MutableLiveData<HomeFeedSection>()
    val searchTitle = MutableLiveData<String>()
    val selectedArticle = MutableLiveData<Book>()

    var isRefreshing: Boolean? = null
    var queryText = ""
    val suggestionLimit = 20
    val pageLimit = 18
    /**
     * Wrapped into every SearchArticleParams built by setSearchParams.
     */
    private val articlesPageSize = 72
    var searchText = ""
    /**
     * Reset to null at the start of each searchSuggestions call and set from the last successful
     * suggestion response.
     */
    var nextPageToken: String? = null

    // services and domain
    var pendingQuery = ""

    /** The catalog load's outcome; the fragment's load handlers set it, so a rebuilt view does not load again. */
    var loadResult: Any? = null
    /**
     * Holds the preload started in setupObservers; cleared along with the other two groups in
     * onCleared.
     */
    private val loadSubscriptions = CompositeDisposable()
    private val serviceSubscriptions = CompositeDisposable()
    val suggestionSubscriptions = CompositeDisposable()
    /**
     * Set only by setupObservers, when recent search is enabled and a current service exists;
     * while null, loadFromService and searchWithService do nothing.
     */
    var interestsStore: BooksInterestsStore? = null

    /**
     * Null, Empty, and Loading without data count as empty. Loading that still carries earlier
     * data does not, so a refresh over existing results is not reported as empty.
     */
    fun isEmptyResult(result: Resource<*>?): Boolean {
        return result == null || result is Resource.Empty || result is Resource.Loading && result.data == null
    }

    /**
     * Reduces a list Resource to a status. Empty and data-less Loading become Loading, and Loading
     * with data becomes Success(true). A Success holding an empty list becomes an Error. For
     * example, Success(emptyList()) with queryText "tax" yields Error with the no-results text
     * formatted around "tax".
     */
    private fun transformSearchState(result: Resource<out List<*>>): Resource<Boolean> {
        return when (result) {
            is Resource.Empty -> Resource.Loading()
            is Resource.Loading -> if (result.data == null) Resource.Loading() else Resource.Success(true, false)
            is Resource.Error -> Resource.Error(result.message, false)
            is Resource.Success -> {
                if (result.data.isEmpty()) {
                    // The message uses the repository's current queryText, not the query that
                    // produced this result.
                    val message = String.format(resourcesManager.getString(R.string.error_searching), searchRepository.queryText)
                    Resource.Error(message, false)
                } else {
                    Resource.Success(true, false)
                }
            }
            else -> Resource.Success(true, false)
        }
    }

    // merges the directory results with the plain search results, plain ones first
    fun combineSearchResults(): Resource<PublicationsSearchResult>? {
        // Returns the plain search result unchanged when both sides failed. It merges once both
        // sides have settled as Success or Error, and reports Loading while only one side has
        // moved past Empty. When both are null or Empty it returns Empty.
        val searchRepository = searchRepository
        var searchResult = searchRepository.searchResultLiveData.value
        val filterResult = searchRepository.filterLiveData.value
        if (searchResult !is Resource.Error<*> || filterResult !is Resource.Error<*>) {
            if ((searchResult is Resource.Success<*> || searchResult is Resource.Error<*>) &&
                    (filterResult is Resource.Success<*> || filterResult is Resource.Error<*>)) {
                recentItems.clear()
                // Plain search newspapers are collected first so they can both be deduplicated
                // against and placed ahead of directory ones.
                searchResult.data?.newspapers?.data?.let { recentItems.addAll(it) }
                val newspapers = filterResult.data?.newspapers?.data ?: emptyList()
                // Example: plain [A, B] and directory [B, C] give [C] after filtering and [A, B,
                // C] after the insert at index 0.
                val merged = newspapers.filter { !recentItems.contains(it) }.toMutableList()
                merged.addAll(0, recentItems)
                // Falls back to the all filter when the directory side has no data, for example
                // when it ended in an Error.
                val filter = filterResult.data?.filter ?: NewspaperFilters.allFilter()
                val result = PublicationsSearchResult(
                        filter,
                        Resource.Success(merged, false),
                        filterResult.data?.countries ?: emptyList(),
                        filterResult.data?.categories ?: emptyList(),
                        filterResult.data?.languages ?: emptyList(),
                        filterResult.data?.regions,
                        filterResult.data?.customCategories
                )
                // The retry flag comes from the directory side only.
                searchResult = Resource.Success(result, filterResult.canRetry)
            } else if (searchResult != null && searchResult !is Resource.Empty<*> || filterResult != null && filterResult !is Resource.Empty<*>) {
                // Some side is underway but not both have settled, so the combined result waits.
                searchResult = Resource.Loading()
            } else {
                searchResult = Resource.Empty(false)
            }
        }
        return searchResult
    }

    /**
     * Builds the home feed from query history (newspapersResult) and trending queries
     * (articlesLiveData). Items appear only once history has succeeded. A history Error passes its
     * message through, and any other history state gives Loading even if trending data is ready.
     * History is capped at limit only when trending entries exist. On a phone with 6 history and 3
     * trending entries the list is marker, 4 history, marker, 3 trending; with no trending, all 6
     * history entries appear.
     */
    fun buildSuggestionItems(): Resource<List<SearchItem>> {
        val recentQueries = newspapersResult.value
        val popularQueries = searchRepository.articlesLiveData.value
        return if (recentQueries is Resource.Success) {
            val hasPopularQueries = popularQueries is Resource.Success && popularQueries.data.isNotEmpty()
            // Eight entries per section on tablets, four otherwise.
            val limit = if (DisplayUtils.isTablet()) 8 else 4
            val items = ArrayList<SearchItem>()
            if (recentQueries.data.isNotEmpty()) {
                // The marker item goes before the entries it labels.
                items.add(SearchItem.HistoryFooterItem)
                val shown = if (hasPopularQueries) recentQueries.data.take(limit) else recentQueries.data
                items.addAll(shown.map { SearchItem.HistoryItem(it.text) })
            }
            if (popularQueries is Resource.Success && popularQueries.data.isNotEmpty()) {
                items.add(SearchItem.TrendingFooterItem)
                items.addAll(popularQueries.data.take(limit).map { SearchItem.TrendingItem(it.text) })
            }
            Resource.Success(items, false)
        } else if (recentQueries is Resource.Error) {
            Resource.Error(recentQueries.message, recentQueries.canRetry)
        } else {
            Resource.Loading()
        }
    }

    override fun onCleared() {
        val searchRepository = searchRepository
        // Cancels repository work tied to this screen: pending disposables, the publications query
        // subscription, outstanding requests, the local search and article loads.
        searchRepository.disposables.clear()
        val publicationsRepository = searchRepository.publicationsRepository
        // The query subscription is disposed and then nulled so no later search reuses a disposed
        // one.
        publicationsRepository.searchSubscription?.let {
            it.dispose()
            publicationsRepository.searchSubscription = null
        }
        publicationsRepository.cancelRequests()
        searchRepository.localRepository.cancelSearch()
        searchRepository.articleDisposables.clear()
        // Trending and recent-query state go back to Empty so the repository holds no results from
        // this screen.
        searchRepository.trendingState = Resource.Empty(false)
        searchRepository.recentQueriesState = Resource.Empty(false)
        loadSubscriptions.clear()
        serviceSubscriptions.clear()
        suggestionSubscriptions.clear()
    }

    /**
     * Sends an empty query without adding it to history, reloads interests and suggestions for the
     * empty query, and resets article params to page 0. It then sets the filter to all and empties
     * every result LiveData and the filter cache.
     */
    fun clearSearch() {
        setQuery("", false)

        // start with service data
        if (isRecentSearchEnabled) {
            searchWithService("")
        }

        // start with suggestions data
        if (showSuggestions) {
            searchSuggestions("")
        }

        // reset results state
        pendingQuery = ""

        setSearchParams(SearchParams("", 0))
        val searchRepository = searchRepository
        with(searchRepository.publicationsRepository) {
            currentFilter = NewspaperFilters.allFilter()
            // Assigning only when not already Empty avoids an extra emission to observers.
            if (resultLiveData.value !is Resource.Empty<*>) {
                resultLiveData.value = Resource.Empty(false)
            }
        }
        searchRepository.publicationsLiveData.value = Resource.Empty(false)
        searchRepository.articlesLiveData.value = Resource.Empty(false)
        filterCache.clear()
    }

    fun loadPublications() {
        // Marks the history as loading before the request so observers see progress at once.
        newspapersResult.value = newspapersResult.value.toLoading
        // Any result carrying data becomes Success, even one still Loading. A data-less Error
        // becomes a retryable Error with an empty message, and Empty is ignored.
        val handleQueries = fun(result: Resource<List<QueryHolder>>) {
            result.data?.let {
                newspapersResult.value = Resource.Success(it, false)
            } ?: when (result) {
                is Resource.Loading -> {
                    newspapersResult.value = newspapersResult.value.toLoading
                }
                is Resource.Error -> {
                    newspapersResult.value = Resource.Error("", true)
                }
                else -> {}
            }
        }

        searchRepository.loadFeedItems(pageSize, handleQueries)
    }

    /**
     * Fetches the next page of interests and appends it. The Loading guard keeps a second call
     * from starting an overlapping load.
     */
    fun loadFromService() {
        if (publicationsResult.value !is Resource.Loading) {
            interestsStore?.run {
                val oldValue = publicationsResult.value?.data
                // If nothing was loaded yet the value stays null here, and the success handler
                // later sets it anyway.
                publicationsResult.value = publicationsResult.value?.let { Resource.loading(it, true) }
                serviceSubscriptions.add(
                        loadInterests()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onTerminateDetach()
                                .subscribe({ receivedData ->
                                    val data = (oldValue ?: emptyList()) + receivedData
                                    // Example: 20 held, 20 received and maxInterests 20 gives 40
                                    // items with the flag true; 7 received would give 27 with the
                                    // flag false.
                                    publicationsResult.value = Resource.Success(data, receivedData.size >= maxInterests)
                                }, {
                                    Logger2.instance.d(it)
                                    publicationsResult.value = Resource.Error(resourcesManager.getString(R.string.error_contacting_server), true)
                                })
                )
            }
        }
    }

    /**
     * The field is assigned before onNext, so a subscriber reading searchArticleParams during the
     * emission sees the new params.
     */
    fun setSearchParams(params: SearchParams) {
        val newParams = SearchArticleParams(params, articlesPageSize)
        val searchRepository = searchRepository
        searchRepository.searchArticleParams = newParams
        searchRepository.searchParamsRelay.onNext(newParams)
    }

    /**
     * Issues a page-0 article search for the stored query once; clearing it afterwards makes
     * repeated calls no-ops.
     */
    fun flushPendingQuery() {
        if (pendingQuery.isNotEmpty()) {
            setSearchParams(SearchParams(pendingQuery, 0))
            pendingQuery = ""
        }
    }

    fun searchSuggestions(query: String) {
        // Clearing disposes the previous request. With delaySubscription, a query replaced within
        // requestDelayInterval never reaches booksRepository, and only the latest query can write
        // results.
        suggestionSubscriptions.clear()
        nextPageToken = null

        if (query.isEmpty()) {
            queryText = ""
            suggestionsResult.value = Resource.Empty(false)
        } else {
            suggestionsResult.value = Resource.Loading()
            suggestionSubscriptions.add(
                    booksRepository.searchBooks(suggestionLimit, query, null)
                            .delaySubscription(searchRepository.requestDelayInterval, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onTerminateDetach()
                            .subscribe({
                                queryText = String(query.toCharArray())
                                // Runs only if the value is non-null, which the Loading set above
                                // ensures; the flag is true when the response has a next page
                                // token.
                                suggestionsResult.value = suggestionsResult.value?.run { Resource.Success(it.items, it.nextPageToken != null) }
                                nextPageToken = it.nextPageToken
                            }, {
                                Logger2.instance.d(it)
                                suggestionsResult.value = Resource.Error(resourcesManager.getString(R.string.error_contacting_server), true)
                            })
            )
        }
    }

    /**
     * Starts a fresh interest search. It drops the previous request, clears the store's collected
     * interests and rewinds its offset to 0 before loading the first page after
     * requestDelayInterval.
     */
    fun searchWithService(query: String) {
        interestsStore?.run {
            serviceSubscriptions.clear()
            publicationsResult.value = Resource.Loading()
            interests.clear()
            offset = 0

            this@run.query = query
            serviceSubscriptions.add(
                    loadInterests()
                            .delaySubscription(searchRepository.requestDelayInterval, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onTerminateDetach()
                            .subscribe({ received ->
                                publicationsResult.value = publicationsResult.value?.let { Resource.Success(received, received.size >= maxInterests) }
                            }, {
                                Logger2.instance.d(it)
                                publicationsResult.value = Resource.Error(resourcesManager.getString(R.string.error_contacting_server), true)
                            })
            )
        }
    }

    fun loadMoreArticles() {
        searchRepository.loadMoreArticles()
    }

    /**
     * Always emits a PublicationsSearchQuery with the repository's current sorting. With
     * addToHistory it also points the local repository at downloaded titles, sorted by title, and
     * emits the query there.
     */
    fun setQuery(query: String, addToHistory: Boolean) {
        searchRepository.queryText = query
        if (addToHistory) {
            val filter = NewspaperFilter(NewspaperFilter.ViewMode.Downloaded, AppRoot.getInstance().appContext.getString(R.string.navigation_my_library), NewspaperFilter.SortOrder.Title)
            val history = searchRepository.localRepository
            history.filter = filter
            history.queryRelay.onNext(query)
        }

        with(searchRepository.publicationsRepository) {

            val sortMode = sorting
            val newQuery = PublicationsSearchQuery(query, sortMode)
            queryRelay.onNext(newQuery)
        }
    }

    /**
     * Same mapping as the history handler in loadPublications: data wins over state, a data-less
     * Error becomes a retryable Error with an empty message, and Empty is ignored.
     */
    fun setFeedItems(newValue: Resource<List<SearchItem>>) {
        newValue.data?.let {
            this.feedItems.value = Resource.Success(it, false)
        } ?: when (newValue) {
            is Resource.Loading -> {
                feedItems.value = feedItems.value.toLoading
            }
            is Resource.Error -> {
                feedItems.value = Resource.Error("", true)
            }
            else -> {}
        }
    }

    /**
     * Call once per ViewModel and before observing combinedSearchResult or articlesSearchResult. A
     * second call would add the same sources to the mediators with new observers, which
     * MediatorLiveData rejects with an exception.
     */
    fun setupObservers(useDirectoryApi: Boolean) {
        isRefreshing = useDirectoryApi
        feedItems.value = Resource.Empty(false)
        newspapersResult.value = Resource.Empty(false)
        val searchRepository = searchRepository

        articlesSearchResult = searchRepository.publicationsLiveData

        var searchResult: MutableLiveData<Resource<PublicationsSearchResult>> = searchRepository.filterLiveData
        // With the directory API, a mediator reruns combineSearchResults whenever either
        // repository LiveData changes; otherwise the filter results are used directly.
        if (useDirectoryApi) {
            val mediator = MediatorLiveData<Resource<PublicationsSearchResult>>()
            mediator.addSource(searchRepository.filterLiveData) { mediator.value = combineSearchResults() }
            mediator.addSource(searchRepository.searchResultLiveData) { mediator.value = combineSearchResults() }
            searchResult = mediator
        }
        combinedSearchResult = searchResult

        for (source in listOf(articlesSearchResult, searchResult, publicationsResult)) {
            // The last source to emit decides the value, so Loading from one source can be
            // overwritten by a settled value from another.
            isSearchingAny.addSource(source as LiveData<*>) { isSearchingAny.value = it is Resource.Loading<*> }
        }

        for (source in listOf(articlesSearchResult, combinedSearchResult)) {
            val liveData = source as LiveData<*>
            articleSearchStatus.addSource(liveData) {
                articleSearchStatus.value = if (it is Resource.Loading<*>) Resource.Loading() else Resource.Success(true, false)
            }
            publicationSearchStatus.addSource(liveData) {
                // True only while the emitting source holds a Success; Loading, Error and Empty
                // all give false.
                publicationSearchStatus.value = Resource.Success(it is Resource.Success<*>, false)
            }
        }

        for (source in listOf(articlesSearchResult, combinedSearchResult, publicationsResult, suggestionsResult)) {
            combinedStatus.addSource(source as LiveData<*>) {
                combinedStatus.value = if (it is Resource.Loading<*>) Resource.Loading() else Resource.Success(true, false)
            }
        }

        for (source in listOf(hasError, selectedFilter, articlesSearchResult)) {
            isEmptyState.addSource(source as LiveData<*>) {
                isEmptyState.value = isEmptyResult(articlesSearchResult.value as Resource<*>?)
            }
        }

        if (isRecentSearchEnabled) {
            // Without a current service, interestsStore stays null and interest loading is
            // disabled.
            AppRoot.getInstance().serviceManager.currentService?.run {
                interestsStore = BooksInterestsStore(this)
            }
        }

        if (isHomeFeedEnabled) {
            // Either history or trending changes rebuild the whole feed list.
            feedResult.addSource(newspapersResult) {
                feedResult.value = buildSuggestionItems()
            }

            feedResult.addSource(searchRepository.articlesLiveData) {
                feedResult.value = buildSuggestionItems()
            }

            loadPublications()
        } else {
            feedItems.value = Resource.Loading()

            searchRepository.loadTrendingSearches { setFeedItems(it) }
            // Applies the cached trending state at once, because the callback above may only fire
            // on a later load.
            setFeedItems(searchRepository.trendingState)
        }

        // Preloads repository data off the main thread and ignores the outcome; onCleared disposes
        // it through loadSubscriptions.
        loadSubscriptions.add(
                Completable
                        .fromAction { searchRepository.preload() }
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(NoOpAction())
        )
    }
}
