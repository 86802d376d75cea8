/*
 * Loads one book's details by code and hands them, its download state and related-book sections to
 * the UI through three LiveData fields. loadBook pairs the publication with its access state.
 * Then, on the main thread, it builds a DownloadStatePresenter, publishes the details, records a
 * view event and starts three related-book lookups (series, collections, categories) that
 * Single.zip joins into one list. Every Rx subscription goes into one CompositeDisposable, which
 * the presenter and the open-book helper also receive, and onCleared disposes it.
 */
package app.bookdetails

import app.browse.CompositeAnalyticsTracker
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bookflow.OpenBookHelper
import books.Book
import books.BookAccess
import app.books.BooksListItem
import nj.BooksPagedResult
import app.catalog4.CatalogRepository
import dalravan.HotSpotConfigSource
import app.config4.DalraVanConfiguration as DalraVanConfigurationItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import app.di5.AppRoot
import app.dialog.DownloadStatePresenter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import book.MyLibraryBook
import app.downloads.Resource
import timber.log.Timber

class BookDetailsViewModel(
    val booksRepository: CatalogRepository,
    val openBookHelper: OpenBookHelper,
    val analyticsService: CompositeAnalyticsTracker,
    val getDalraVanUseCases: HotSpotConfigSource
) : ViewModel() {

    /**
     * Passed to DownloadStatePresenter and openBookNow, so anything they add to it is cleared
     * together with this ViewModel's own subscriptions; under CompositeDisposable's contract, a
     * disposable added after onCleared is disposed at once.
     */
    val disposables = CompositeDisposable()

    /**
     * Set only through value from main-thread callbacks, as LiveData.setValue requires; it moves
     * from Loading to Success or Error.
     */
    val bookDetailsState = MutableLiveData<Resource<BookDetails>>()
    val relatedBooks = MutableLiveData<Resource<List<BooksListItem>>>()
    val downloadProgressState = MutableLiveData<DownloadStatePresenter.DownloadState>()

    override fun onCleared() {
        disposables.dispose()
    }

    fun loadBook(code: String) {
        // Loading is published before subscribing so the screen shows progress even when the
        // lookup later fails.
        bookDetailsState.value = Resource.Loading()
        val book = booksRepository.observePublicationByCode(code)
        // The access-state lookup needs the publication, so it runs inside flatMap, and
        // BookPairMapper joins both into the pair destructured below.
        disposables.add(book.flatMap { item ->
            booksRepository.observeIssueState(item).map(BookPairMapper(item))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (bookItem, access) ->
                val libraryItem = AppRoot.getInstance().getMyLibraryCatalog()
                    .findByIssueId("book_id_" + bookItem.cid) as? MyLibraryBook
                // A new presenter is built for each emitted pair, and its state changes are
                // forwarded to downloadProgressState on the main thread through
                // DownloadStateObserver.
                val downloadProgressVM = DownloadStatePresenter(
                    bookItem,
                    disposables,
                    booksRepository,
                    DownloadStateAction(bookItem, this)
                )
                disposables.add(
                    downloadProgressVM.stateChanges
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(DownloadStateObserver(this))
                )
                // myLibraryBookItem is null when the library catalog has no entry for "book_id_"
                // plus the book's cid, or when that entry is not a MyLibraryBook; the
                // configuration slot starts null.
                bookDetailsState.value = Resource.Success(
                    BookDetails(bookItem, libraryItem, downloadProgressVM, access, null),
                    false
                )
                // A missing or non-numeric id is reported as 0: for example, "123" gives 123,
                // while "abc" or null gives 0. A null author or title becomes an empty string.
                analyticsService.trackBookDetailsView(bookItem.id?.toIntOrNull() ?: 0, bookItem.authorName.orEmpty(), bookItem.title ?: "")

                relatedBooks.value = Resource.Loading()
                // Only the first listed series is used; with no series the section list is empty
                // and no request is made.
                val series = bookItem.series?.firstOrNull()
                val seriesBooks: Single<List<BooksListItem>> = if (series == null) {
                    Single.just(emptyList())
                } else {
                    val filter = NewspaperFilters.booksFilter(
                        series.name,
                        NewspaperFilter.Option(NewspaperFilter.Option.Type.ALL).apply { seriesId = series.id }
                    )
                    excludeBook(booksRepository.fetchIssues(null, 20, filter), bookItem)
                        .filter(NonEmptyItemsPredicate.INSTANCE)
                        .toSingle()
                        .map(SeriesSectionMapper(series, filter))
                        // A failed or empty series lookup yields no section
                        .onErrorResumeNext(Single.just(emptyList()))
                }

                // Disabled collections are dropped before any loading.
                val collections = bookItem.collections?.filter { it.isEnabled } ?: emptyList()
                val collectionBooks: Single<List<BooksListItem>> = if (collections.isNotEmpty()) {
                    // concatMapSingle loads one collection at a time and keeps their order; unlike
                    // the series branch, no fallback is attached here, so an error passes on to
                    // the zip.
                    Observable.fromIterable(collections)
                        .concatMapSingle(CollectionBooksLoader(bookItem, this))
                        .map(CollectionSectionMapper)
                        .toList()
                } else {
                    Single.just(emptyList())
                }

                // Categories missing either an id or a name are skipped.
                val categories = bookItem.categories?.filter { it.id != null && it.name != null } ?: emptyList()
                val categoryBooks: Single<List<BooksListItem>> = if (categories.isNotEmpty()) {
                    Observable.fromIterable(categories)
                        .concatMapSingle(CategoryBooksLoader(bookItem, this))
                        .map(CategorySectionMapper)
                        .toList()
                } else {
                    Single.just(emptyList())
                }

                // Single.zip waits for all three lists and fails as soon as any source fails, in
                // which case BookDetailsGetMoreErrorHandler runs instead of BookListPostHandler.
                disposables.add(
                    Single.zip(seriesBooks, collectionBooks, categoryBooks, CombineBookListsFunction)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(BookListPostHandler(this), BookDetailsGetMoreErrorHandler(this))
                )

                // Co-branding is added to the loaded details each time its configuration comes.
                viewModelScope.launch { DalraVanLoadJob(this@BookDetailsViewModel)() }
            }, { error ->
                Timber.tag("BookDetailsViewModel").e(error.message ?: "")
                // A null error message is published as an empty string.
                bookDetailsState.value = Resource.Error(error.message ?: "", true)
            })
        )
    }

    /**
     * Bundles what the details screen receives in one Success value: the book, its library entry
     * if any, the download presenter, the access state and the co-branding configuration.
     */
    data class BookDetails(
        val book: Book,
        val myLibraryBookItem: MyLibraryBook?,
        val downloadProgressVM: DownloadStatePresenter,
        val contentAvailability: BookAccess,
        val dalraVanConfigurationItem: DalraVanConfigurationItem?,
    )

    companion object {
        /**
         * Maps the paged result through ExcludeSameBookFilter so the current book can be removed
         * from its own series section.
         */
        fun excludeBook(single: Single<BooksPagedResult>,book: Book):Single<BooksPagedResult>{
            return single.map(ExcludeSameBookFilter(book))
        }
    }
}
