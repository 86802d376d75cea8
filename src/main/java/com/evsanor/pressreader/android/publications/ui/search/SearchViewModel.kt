/*
 * Drives publication search. On the first initialize call it fixes the filter and the titles-only
 * flag, loads the catalog off the main thread and then runs the stored query. The repository's
 * result LiveData is mapped into SearchState, and typed text flows in through queryRelay.
 * ClearSearch is answered with a Placeholder action. All Rx subscriptions share one
 * CompositeDisposable that is cleared in onCleared.
 */
package com.evsanor.pressreader.android.publications.ui.search

import androidx.lifecycle.map
import app.cache4.EventBus as RxBus
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import app.config.AppConfig
import app.downloads.Resource
import app.di5.AppRoot as ServiceLocator
import app.events2.CatalogItemsLoadedEvent
import app.publications.hub.SearchResultState
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ni.AuthorizationPresenter
import app.catalog.load.PublicationsSearchViewModel

class SearchViewModel(
    val searchRepository: PublicationsSearchViewModel,
    val appConfiguration: AppConfig,
) : AuthorizationPresenter<SearchState, SearchResultItem, SearchEvent>() {

    private var filter: NewspaperFilter? = null
    /**
     * Null until initialize runs; the results mapping treats null as false and shows details.
     */
    private var onlyTitles: Boolean? = null

    private val disposables = CompositeDisposable()

    fun initialize(passedFilter: NewspaperFilter, onlyTitles: Boolean) {
        // A null filter marks the first call, and later calls from a recreated view are ignored.
        if (filter == null) {

            filter = passedFilter
            // Titles-only holds only if it was requested and title search is not disabled; for
            // example, a request of true with disableTitleSearch set to true gives false.
            this.onlyTitles = onlyTitles && !appConfiguration.catalogSettings.disableTitleSearch

            val resolvedFilter = resolveFilter()
            searchRepository.filter = resolvedFilter

            // With a reachable paired service the filter is tied to the first service from the
            // service manager; this fails if the list is empty.
            if (ServiceLocator.getInstance().sharing.hasReachableService()) {
                resolvedFilter.setService(ServiceLocator.getInstance().serviceManager.services.first())
            }

            // Each CatalogItemsLoadedEvent makes the repository refresh on the main thread.
            disposables.add(
                RxBus.listen(CatalogItemsLoadedEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { searchRepository.refresh() }
            )

            // loadCatalog runs on an io thread; once it completes, the current query is searched
            // on the main thread.
            disposables.add(
                Completable.fromAction { searchRepository.loadCatalog() }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ searchRepository.search(query) }, { })
            )
        }
    }

    val results = searchRepository.resultLiveData.map { result ->
        val searchResult = result.data?.let {
            // Copies the repository's result but wraps each newspaper in a Publication item; a
            // null newspaper list becomes empty.
            SearchResultState(
                filter = it.filter,
                newspapers = it.newspapers.data?.map { newspaper ->
                    val showDetails = !(onlyTitles ?: false)
                    HubItemView.Publication(
                        HubItem.Newspaper(newspaper, showDetails = showDetails, showBadges = showDetails)
                    )
                } ?: emptyList(),
                countries = it.countries,
                categories = it.categories,
                languages = it.languages,
                regions = it.regions,
                customCategories = it.customCategories,
            )
        }
        // The mapped Resource picks the state; a Success with no data leaves the state unchanged.
        when (val mapped = result.withData(searchResult)) {
            is Resource.Error -> setState(SearchState.SearchError(mapped.message, mapped.canRetry))
            is Resource.Success -> mapped.data?.let { setState(SearchState.SearchResultProvided(it)) }
            is Resource.Empty -> setState(SearchState.Empty)
            is Resource.Loading -> setState(SearchState.Loading)
        }
    }

    /**
     * Reads the repository's query text afresh on each access.
     */
    val query: String get() = searchRepository.queryText

    /** The thumbnail base URL the result rows are drawn with; PublicationLoadTask sets it. */
    var lastQuery: String = ""

    /** The text typed into the search box, as the query relay last passed it on. */
    val searchQuery = androidx.lifecycle.MutableLiveData("")

    init {
        // Uses postValue, so observers receive each relayed query on the main thread even when the
        // relay emits elsewhere.
        disposables.add(searchRepository.queryRelay.subscribe { searchQuery.postValue(it) })
    }

    override fun onCleared() {
        // Clears the bus, catalog load and query relay subscriptions before the repository drops
        // its own.
        disposables.clear()
        searchRepository.disposeSubscription()
    }

    override fun initialState(): SearchState = SearchState.Empty

    override fun handleEvent(event: SearchEvent) {
        // ClearSearch becomes a Placeholder action that the fragment turns into a back press.
        // Typed text is pushed to queryRelay, which feeds searchQuery through the subscription in
        // init.
        when (event) {
            SearchEvent.ClearSearch -> sendAction(SearchResultItem.Placeholder.INSTANCE)
            is SearchEvent.SearchCharacter -> searchRepository.queryRelay.onNext(event.query)
        }
    }

    // With a configured override, starts from the default filter and carries over only the books section and regions.
    fun resolveFilter(): NewspaperFilter {
        return if (appConfiguration.catalogSettings.ignoreStoredFilter) {
            val storedFilter = filter
            NewspaperFilters.allFilter().apply {
                // Any stored section that begins with books, for example books-new, collapses to
                // books; any other section keeps the default filter's value.
                if (storedFilter?.section?.startsWith("books") == true) {
                    section = "books"
                }
                // Overwrites the default's subCategory with the stored one, or with null when no
                // filter is stored.
                subCategory = storedFilter?.subCategory
            }
        } else {
            // Without the override, the stored filter is used as passed, and the default is used
            // only when it is null.
            filter ?: NewspaperFilters.allFilter()
        }
    }
}
