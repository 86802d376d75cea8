/*
 * Routes each search by the current filter to one of three paths: paged book loading from the
 * catalog repository, first-page loading through the pager for a filter selection, or a text
 * search. Book pages arrive through LoadResultMapper, which builds book rows with a trailing
 * loader and posts a SearchResultState. The next page token is kept in lastFailedQuery, which
 * loadNextPage reads; a failed load stores the token it tried so that page can be requested again.
 * All subscriptions share one CompositeDisposable, which onCleared disposes together with the
 * search and the pager.
 */
package app.publications.hub

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import nj.BooksPagedResult
import app.catalog.load.LatestIssuesRepository
import app.catalog.load.PublicationsSearchViewModel
import app.catalog4.CatalogRepository
import app.config.AppConfig
import app.di5.AppRoot
import app.downloads.Resource
import app.downloads.StringResolver
import app.featured.FeaturedContentRepository
import ixrotor.PopupBase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.Pair as Pair2
import app.config4.DalraVanConfiguration as DalraVanModel
import dalravan.HotSpotConfigSource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PublicationsHubViewModel(
    private val booksRepository: CatalogRepository,
    val resourcesManager: StringResolver,
    val dalraVanUseCases: HotSpotConfigSource,
    val searchRepository: PublicationsSearchViewModel,
    val featuredContentRepository: FeaturedContentRepository,
    val appConfiguration: AppConfig
) : ViewModel(), FilterSource {

    /**
     * Every search path reads this; when it is null, search falls through to the text search.
     */
    var filter: NewspaperFilter? = null
    var serviceToken: String? = null
    var query: String = ""
    /**
     * toHubItems treats null as false.
     */
    var booksAvailable: Boolean? = null
    val disposables = CompositeDisposable()
    val pager = LatestIssuesRepository()
    /**
     * After a successful load this holds the next page token; after a failure it holds the token
     * that failed. Null stops loadNextPage.
     */
    private var lastFailedQuery: String? = null
    lateinit var searchResult: LiveData<out Resource<SearchResultState?>>
    var supplementsAvailable: Boolean? = null
    private val popupState = MutableLiveData<PopupBase>()
    val stateLiveData = MutableLiveData<FilterSource.FilterData>()
    val booksLiveData = MutableLiveData<Resource<SearchResultState>>()
    val dalraVanLiveData = MutableLiveData<DalraVanModel>()

    /**
     * True only when issues are presented as exemplars and the publication list is not shown as an
     * archive.
     */
    val isAppFeatured =
        appConfiguration.catalogSettings.presentIssueAsExemplar &&
                !appConfiguration.catalogSettings.publicationListAsArchive

    init {
        lazy { searchRepository.filter.includeFeatured }
    }

    override val filterLiveData: MutableLiveData<FilterSource.FilterData> get() = stateLiveData
    override fun getScreenState(): MutableLiveData<PopupBase> = popupState

    /**
     * Disposing pending book loads means their callbacks no longer post to this model after it is
     * cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        searchRepository.cancelSearch()
        pager.clear()
    }

    /**
     * A book filter takes precedence over a filter selection. The query is used only by the text
     * search, where null is searched as an empty string.
     */
    fun search(query: String?) {
        when {
            isBookFilter() -> loadBooks(pageToken = null)
            // Nothing is loaded when buildSearchParams returns null.
            hasFilterSelection() -> buildSearchParams()?.let {
                pager.loadFirstPage(it, null)
            }
            else -> searchRepository.search(query ?: "")
        }
    }

    /**
     * Pairs the current service with a badge id: the filter's ids joined by commas when there are
     * any, otherwise its cid. For example, ids 4 and 9 give "4,9". Returns null when there is no
     * current service, or when there are no ids and no cid.
     */
    fun buildSearchParams(): Pair2<Service, String>? {
        val service = AppRoot.getInstance().serviceManager.currentService
            ?: return null

        val newspaperFilter = filter
        val badgeId = when {
            newspaperFilter?.ids?.isNotEmpty() == true -> filter?.ids?.joinToString(",") ?: ""
            else -> filter?.cid ?: return null
        }

        return Pair2(service, badgeId)
    }

    fun hasFilterSelection(): Boolean = filter?.cid != null || filter?.ids?.isNotEmpty() ?: false
    fun isBookFilter(): Boolean = filter?.publicationType == Issue.PublicationType.Book

    /**
     * Turns each issue into a newspaper row; when books are available, both the cover view and the
     * compact view are off. A resource with no data gives an empty list.
     */
    fun toHubItems(resource: Resource<List<Issue>>): List<HubItemView<*>> {
        return resource.data
            ?.map {
                val enableDownloads = booksAvailable ?: false
                HubItemView.Publication(
                    HubItem.Newspaper(
                        it,
                        showCoverView = !enableDownloads,
                        visibleCompact = !enableDownloads
                    )
                )
            }
            ?: emptyList()
    }

    /** The list's end was reached: a book filter loads its next page while the last page named one. */
    fun loadNextPage() {
        val pageToken = lastFailedQuery ?: return
        // Skips while a load is in flight, so the same page is not requested twice.
        if (isBookFilter() && booksLiveData.value !is Resource.Loading) {
            loadBooks(pageToken)
        }
    }

    /**
     * Posts Loading, then fetches 20 items for the given token. The value captured beforehand is
     * passed to LoadResultMapper so that later pages can reuse its language and category lists.
     */
    private fun loadBooks(pageToken: String?) {
        val resultLiveData = booksLiveData

        val lastData = resultLiveData.value
        resultLiveData.postValue(Resource.Loading())

        val currentFilter = filter

        val loadMore = currentFilter?.let { filter ->

            booksRepository.fetchIssues(pageToken, 20, filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    LoadResultMapper(
                        pageToken,
                        lastData,
                        this@PublicationsHubViewModel
                    ),
                    { t1: Throwable ->
                        resultLiveData.postValue(
                            Resource.Error(
                                t1.message ?: "",
                                cached = true
                            )
                        )
                        // Keeping the failed token lets loadNextPage request this page again.
                        lastFailedQuery = pageToken
                    }
                )
        }

        loadMore?.let { disposables.add(it) }
    }

    /**
     * The query field holds the request's page token; null marks the first page.
     */
    class LoadResultMapper(
        val query: String?,
        val previous: Resource<SearchResultState>?,
        val viewModel: PublicationsHubViewModel
    ) : (BooksPagedResult) -> Unit {
        override fun invoke(result: BooksPagedResult) {
            val hasLoader = result.nextPageToken != null
            // For example, 20 books plus a next token give 21 rows, the last one a loader.
            val updatedItems = result.items.map { book ->
                HubItemView.Book(HubItem.SingleBook(book))
            } + if (hasLoader) {
                listOf(HubItemView.Loader())
            } else {
                emptyList()
            }

            // The facet lists come from the response aggregates only on the first page. Later
            // pages keep the lists of the previous state if it was a success, and otherwise have
            // none.
            val languageItems =
                if (query == null) {
                    result.meta?.aggregates?.languageItems ?: emptyList()
                } else {
                    (previous as? Resource.Success<SearchResultState>)?.data?.languages ?: emptyList()
                }

            val categoryItems =
                if (query == null) {
                    result.meta?.aggregates?.categoryItems ?: emptyList()
                } else {
                    (previous as? Resource.Success<SearchResultState>)?.data?.bookCategories ?: emptyList()
                }

            viewModel.filter?.let {
                // The offset is 0 on the first page and equals this page's item count afterwards,
                // so a 20-item second page gives 20.
                val state = SearchResultState(
                    it,
                    newspapers = updatedItems,
                    countries = emptyList(),
                    categories = emptyList(),
                    languages = languageItems,
                    bookCategories = categoryItems,
                    offset = if (query == null) 0 else result.items.size
                )
                viewModel.booksLiveData.postValue(
                    Resource.Success(
                        state,
                        false
                    )
                )

                // Runs after the state is posted, on the IO dispatcher within viewModelScope, so
                // it is cancelled when the model is cleared.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    loadDalraVan(viewModel)
                }
            }
            // Stored even when the filter is null; a null token on the last page stops further
            // paging.
            viewModel.lastFailedQuery = result.nextPageToken
        }
    }
}
