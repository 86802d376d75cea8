/*
 * Starts loading the books catalog as soon as it is created. It requests three sections (featured,
 * new releases, just added, 20 books each) and the genres, combines them with Single.zip into one
 * resource, and passes that to the success handler or the global error handler. Each request has
 * its own error handler, so one failure does not cancel the others. Live data fields expose
 * banner, toolbar, section errors, items and details, and onCleared disposes the shared
 * subscriptions.
 */
package app.bookdetails

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.catalog4.CatalogRepository
import app.books.BooksListItem
import books.ListFilter
import dalravan.HotSpotConfigSource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import app.publications.hub.FilterSource
import app.downloads.Resource
import ixrotor.PopupBase as ToolbarState

/**
 * View model for Books Catalog UI
 */
class BooksListViewModel(
    val booksRepository: CatalogRepository,
    val dalraVanUseCases: HotSpotConfigSource
) : ViewModel(), FilterSource {

    val bannerLiveData = MutableLiveData<FilterSource.FilterData>()
    val toolbarLiveData = MutableLiveData<ToolbarState>()
    /**
     * Receives per-category errors, such as the one posted by BooksListErrorHandler, separately
     * from the main items result.
     */
    val sectionsLiveData = MutableLiveData<Resource.Error<BooksListItem>>()
    val itemsLiveData = MutableLiveData<Resource<BooksListItemsWithAggregates>>()
    val detailsLiveData = MutableLiveData<BooksListItem>()

    /**
     * Public, so other callers can add subscriptions that should end when this view model is
     * cleared.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        // postValue is used, so Loading is delivered later on the main thread rather than set at
        // once.
        itemsLiveData.postValue(Resource.Loading())

        val featuredFilter = NewspaperFilters.booksFilter(
            option = NewspaperFilter.Option(NewspaperFilter.Option.Type.FEATURED)
        )
        // onTerminateDetach lets the finished request drop its references to the subscriber chain,
        // which includes handlers holding this view model.
        val featured = booksRepository.fetchIssues(null, 20, featuredFilter).onTerminateDetach().map(FeaturedBooksMapper(featuredFilter)).onErrorResumeNext(FeaturedBooksErrorHandler(this))

        val newReleasesFilter = NewspaperFilters.booksFilter(
            option = NewspaperFilter.Option(NewspaperFilter.Option.Type.NEWS_RELEASES)
        )
        val newReleases = booksRepository.fetchIssues(null, 20, newReleasesFilter).onTerminateDetach().map(RecentBooksMapper(newReleasesFilter)).onErrorResumeNext(NewReleasesErrorHandler(this))

        val justAddedFilter = NewspaperFilters.booksFilter(
            option = NewspaperFilter.Option(NewspaperFilter.Option.Type.JUST_ADDED)
        )
        val justAdded = booksRepository.fetchIssues(null, 20, justAddedFilter).onTerminateDetach().map(JustAddedBooksMapper(justAddedFilter)).onErrorResumeNext(JustAddedErrorHandler(this))

        // CallbackAdapter2 with type 0 only forwards to the mapper as an RxJava Function.
        val genres = booksRepository.fetchGenres().onTerminateDetach().map(CallbackAdapter2(0, BooksByCategoryMapper())).onErrorResumeNext(BooksListErrorHandler(this))

        // The observer is built first so it can be added to disposables, which lets onCleared
        // cancel an unfinished load.
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver(BooksListSuccessHandler(this), BooksListGlobalErrorHandler(this))
        // Zip waits for all four singles, and their order must match the combiner's parameter
        // order.
        io.reactivex.Single.zip(featured, newReleases, justAdded, genres, BooksListCombiner())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(observer)
        disposables.add(observer)
    }

    override val filterLiveData get() = bannerLiveData

    override fun getScreenState() = toolbarLiveData

    public override fun onCleared() {
        disposables.dispose()
    }

    /**
     * Equality compares both list and aggregates. items is just another accessor for list.
     */
    class BooksListItemsWithAggregates(val list: List<BooksListItem>, val aggregates: ListFilter?) {
        val items: List<BooksListItem> get() = list

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BooksListItemsWithAggregates) return false

            if (list != other.list) return false
            if (aggregates != other.aggregates) return false

            return true
        }

        override fun hashCode(): Int {
            var result = list.hashCode()
            result = 31 * result + (aggregates?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "BooksListItemsWithAggregates(list=$list, aggregates=$aggregates)"
        }
    }
}
