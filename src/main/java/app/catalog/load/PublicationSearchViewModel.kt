/*
 * Runs publication searches for a text and a service. SearchQueryLambda receives debounced queries
 * on the main thread, sets currentFilter and sorting, and asks for the first page; load later
 * repeats the search or fetches the next page. resultLiveData starts Empty and becomes Loading
 * while a request runs. FullPageChecker or SearchErrorClearLambda then handles the outcome.
 */
package app.catalog.load

import app.di5.AppRoot
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import app.downloads.Resource
import app.position.PublicationRepository
import app.position.Position
import java.util.concurrent.TimeUnit

class PublicationSearchViewModel {
    var pendingRequest: io.reactivex.disposables.Disposable? = null
    var articlesRequest: io.reactivex.disposables.Disposable? = null
    val queryRelay = io.reactivex.processors.PublishProcessor.create<PublicationsSearchQuery>()
    val serviceLazy = lazy {
        AppRoot.getInstance().booksProvider
    }
    var searchSubscription: io.reactivex.disposables.Disposable? = null
    /** How many publications one search page asks for. */
    val pageSize = 18
    val searchEngine = PublicationRepository(Position(pageSize))
    var currentFilter: NewspaperFilter = NewspaperFilters.allFilter()
    val resultLiveData = androidx.lifecycle.MutableLiveData<Resource<PublicationsSearchResult>>()
    var sorting = PublicationRepository.SortOrder.Relevance

    init {
        resultLiveData.setValue(Resource.Empty<PublicationsSearchResult>(false))
        // onBackpressureLatest keeps only the newest query, and debounce passes one on only after
        // 300 ms without a newer one. Typing "ne" then "new" within 300 ms searches just "new".
        searchSubscription = queryRelay.onBackpressureLatest()
            .debounce(300L, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { SearchQueryLambda(this).invoke(it) }
    }

    /**
     * Each request is disposed and its field cleared, so isSearching turns false and the old
     * request delivers nothing to resultLiveData.
     */
    fun cancelRequests() {
        if (pendingRequest != null) {
            pendingRequest?.dispose()
            pendingRequest = null
        }
        if (articlesRequest != null) {
            articlesRequest?.dispose()
            articlesRequest = null
        }
    }

    /** True while a search page is being asked for (its request is not finished or disposed). */
    fun isSearching(): Boolean = articlesRequest?.isDisposed == false

    /**
     * Runs the current search again from its start, or with [nextPage] asks for the page after the
     * publications found so far and adds it to them. Without a searched text or service nothing runs.
     */
    fun load(nextPage: Boolean) {
        val filter = currentFilter
        val service = filter.services.firstOrNull() ?: return
        val text = filter.text ?: return
        // For a next page, the publications already shown are kept and their count becomes the
        // offset. With 18 found, the request starts at 18.
        val found = if (nextPage) resultLiveData.value?.data?.newspapers?.data.orEmpty() else emptyList()
        cancelRequests()
        // The loading resource is kept so the callbacks can tell whether this request is still
        // current. When resultLiveData has no value yet, nothing is set.
        val loading = resultLiveData.value?.let { Resource.loading(it, false) }
        loading?.let { resultLiveData.setValue(it) }
        articlesRequest = searchEngine
            .searchPublications(service, text, found.size, sorting)
            .map { PublicationsMapper(filter, this).invoke(it) }
            .map { page -> page.copy(newspapers = Resource.Success(found + page.newspapers.data.orEmpty(), page.newspapers.canRetry)) }
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { FullPageChecker(this, loading).invoke(it) },
                { SearchErrorClearLambda(this, loading).invoke(it) }
            )
    }
}
