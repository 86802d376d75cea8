/*
 * Serves book catalog data by combining a remote book search source, purchase and license sources
 * and a library source behind CatalogRepository, keeping several results in memory between calls.
 * Availability is decided by observeLoading, a probe search whose answer is cached in
 * availableState, and both observeCatalog and setListener gate their loading on it. Banner books
 * come from refresh, which blocks on a featured page and falls back to just added books when too
 * few arrive. Paged lists go through loadBooksWithLicenses, which fills cachedBooks from the
 * effective licenses and then asks fetchBooksPage for the page itself. clear resets the banner,
 * availability and featured state and cancels pending subscriptions.
 */
package app.account

import app.di5.AppRoot
import app.books2.BooksCacheReset
import app.books2.BooksRepository
import app.catalog4.CatalogRepository
import books.Book
import books.BookAccess
import books.BookContent
import booksmodel.BookDetails
import nj.BookPurchaseProduct
import bookdata.BooksIdQuery
import app.books.BooksListItem
import nj.BooksPagedResult
import nj.BookPageResult
import app.search.model.BookSearchAggregatesRequest
import app.search.model.BooksSearchRequest
import booksmodel.LibraryBook
import app.search.model.BookCategory as FilterKind
import app.books.BookApiContext
import app.books.BookServiceContext
import app.books.BookServiceHolder
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter.Option.Type as FilterType
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.Issue as Publication
import app.config.DisplayUtils
import endpoints.RestRequestTokens
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import loading.LoadCompletion
import app.logging.Logger2 as Logger
import book.MyLibraryBook
import app.downloads.Resource

class DefaultBooksRepository(
    internal val booksRemoteDataSource: BooksRepository,
    internal val booksLocalDataSource: BooksCacheReset,
    private val licenseRemoteDataSource: BookServiceContext,
    private val purchaseRemoteDataSource: BookServiceHolder,
    private val booksMyLibraryRemoteDataSource: BookApiContext
) : CatalogRepository {

    /**
     * Moves from Empty to loading to Success in setListener, or back to Empty when that load
     * fails; clear also resets it.
     */
    internal var featuredState: Resource<BooksPagedResult> = Resource.Empty()
    /**
     * Holds either a full banner of at least three or four books or an empty list, as set by
     * refresh and clear.
     */
    private var bannerBooks: List<Book> = emptyList()
    /**
     * Once it is a Success, observeLoading answers from it without another probe until clear
     * resets it.
     */
    private var availableState: Resource<Boolean> = Resource.Empty()

    /**
     * Holds the setListener subscription so that clear can cancel it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Null means not loaded yet. A failed license load leaves it null, so the next
     * loadBooksWithLicenses call tries again.
     */
    internal var cachedBooks: List<Book>? = null

    /** The local books store, as the page loaders name it. */
    internal val localDataSource: BooksCacheReset get() = booksLocalDataSource

    /**
     * Starts from the current banner and replaces it with an empty list when books are not
     * available. When the list is empty at that point, refresh runs inside the Single and whatever
     * banner it leaves is returned, which may still be empty. Because refresh uses blockingGet,
     * the subscribing thread waits for the featured request.
     */
    override fun observeCatalog(): Single<List<Book>> {
        return Single.fromCallable { bannerBooks }
            .flatMap { books ->
                observeLoading().map { available -> if (available) books else emptyList() }
            }
            .flatMap { books ->
                if (books.isEmpty()) Single.fromCallable { refresh(); bannerBooks } else Single.just(books)
            }
    }

    override fun observeFavorites(): Single<List<LibraryBook>> {

        return booksMyLibraryRemoteDataSource
            .getLibrary()

    }

    override fun observeFeaturedState(): Resource<BooksPagedResult> {
        return featuredState
    }

    override fun observePublicationByCode(bookId: String): Single<Book> {
        return booksRemoteDataSource.getBook(bookId)
    }

    override fun clear() {
        bannerBooks = emptyList()
        disposables.clear()
        availableState = Resource.Empty()
        featuredState = Resource.Empty()
    }

    /**
     * A null book gives Unavailable without any request. When the effective license reports
     * hasAccess true, the answer is Pending carrying that status. A false or null hasAccess
     * fetches the book's products and hands them to FirstFreeProductSelector.
     */
    override fun observeIssueState(book: Book?): Single<BookAccess> {
        if (book == null) {
            return Single.just(BookAccess.Unavailable)
        }
        val bookId = book.bookId

        return purchaseRemoteDataSource.getEffectiveLicense(bookId).flatMap { bookAccessStatus ->
            if (bookAccessStatus.hasAccess == true) {
                Single.just<BookAccess>(BookAccess.Pending(bookAccessStatus))
            } else {
                val productId = book.productId

                purchaseRemoteDataSource.getProducts(productId)
                    .flatMap { products -> FirstFreeProductSelector(products) }
            }
        }
    }

    /**
     * Only book publications are loaded. Each of FEATURED, NEWS_RELEASES, JUST_ADDED and ALL goes
     * through loadBooksWithLicenses with a mapper that passes the page through unchanged. A
     * missing or other type throws directly from this call instead of failing the Single. Any
     * other publication type gets a result whose three fields are null.
     */
    override fun fetchIssues(nextPageUrl: String?, count: Int, newspaperFilter: NewspaperFilter): Single<BooksPagedResult> {
        if (newspaperFilter.publicationType == Publication.PublicationType.Book) {
            return when (newspaperFilter.bookFilter?.type) {
                FilterType.FEATURED -> {
                    loadBooksWithLicenses(count, nextPageUrl, newspaperFilter) { _, page, _ -> Single.just(page) }
                }
                FilterType.NEWS_RELEASES -> {
                    loadBooksWithLicenses(count, nextPageUrl, newspaperFilter) { _, page, _ -> Single.just(page) }
                }
                FilterType.JUST_ADDED -> {
                    loadBooksWithLicenses(count, nextPageUrl, newspaperFilter) { _, page, _ -> Single.just(page) }
                }
                FilterType.ALL -> {
                    loadBooksWithLicenses(count, nextPageUrl, newspaperFilter) { _, page, _ -> Single.just(page) }

                }
                else -> throw IllegalStateException("Book type should have filter.")
            }

        } else {
            return Single.just(BooksPagedResult(null, null, null))
        }
    }

    /**
     * Each supported item type loads pages of 20 using its own filter and next-page URL, then
     * copies the page into the item with withPage. A null nextUrl starts from the first page.
     * Other subtypes throw synchronously rather than through the Single.
     */
    override fun observeSearch(booksListItem: BooksListItem): Single<BooksListItem> {
        val id = booksListItem.filter
        val offset = booksListItem.nextUrl
        return when (booksListItem) {
            is BooksListItem.RecentBookItem ->
                loadBooksWithLicenses(20, offset, id) { _, page, _ -> Single.just(page) }
                    .map { page -> booksListItem.withPage(page, id) }
            is BooksListItem.NewReleaseBookItem ->
                loadBooksWithLicenses(20, offset, id) { _, page, _ -> Single.just(page) }
                    .map { page -> booksListItem.withPage(page, id) }
            is BooksListItem.JustAddedBookItem ->
                loadBooksWithLicenses(20, offset, id) { _, page, _ -> Single.just(page) }
                    .map { page -> booksListItem.withPage(page, id) }
            is BooksListItem.FeaturedBookItem ->
                loadBooksWithLicenses(20, offset, id) { _, page, _ -> Single.just(page) }
                    .map { page -> booksListItem.withPage(page, id) }
            is BooksListItem.CategoryBookItem ->
                loadBooksWithLicenses(20, offset, id) { _, page, _ -> Single.just(page) }
                    .map { page -> booksListItem.withPage(page, id) }
            is BooksListItem.AuthorBookItem ->
                loadBooksWithLicenses(20, offset, id) { _, page, _ -> Single.just(page) }
                    .map { page -> booksListItem.withPage(page, id) }
            is BooksListItem.AllBookItem ->
                loadBooksWithLicenses(20, offset, id) { _, page, _ -> Single.just(page) }
                    .map { page -> booksListItem.withPage(page, id) }
            // The book details' related rows (series, collection, category) under their heading.
            is BooksListItem.HeaderBooksListItem ->
                loadBooksWithLicenses(20, offset, id) { _, page, _ -> Single.just(page) }
                    .map { page -> booksListItem.withPage(page, id) }
            else -> throw Exception("Not supported.")
        }
    }

    override fun requestUpdate(myLibraryBookItem: MyLibraryBook): Single<Unit> {
        return booksMyLibraryRemoteDataSource.removeBook(myLibraryBookItem.cid.toInt())
    }

    /**
     * Matches by cid against cachedBooks only. It returns false for a null book, and for any book
     * until loadBooksWithLicenses has filled that cache.
     */
    override fun isSaved(book: MyLibraryBook?): Boolean {
        return book != null && cachedBooks?.firstOrNull { it.cid == book.cid } != null
    }

    /**
     * The lock only covers building the Single. The cache write in doOnSuccess runs later on an io
     * thread, so callers arriving before the first probe completes each start their own probe.
     */
    @Synchronized
    override fun observeLoading(): Single<Boolean> {
        val isBooksEnabled = AppRoot.getInstance().getConfig().catalogSettings.booksSection
        val endpoint = RestRequestTokens.BOOKS

        Logger.tag("DefaultBooksRepository")
        Logger.info(
            "DefaultBooksRepository | isBooksAvailable | param == $isBooksEnabled | url == ${endpoint.url()}"
        )

        val state = availableState
        if (state is Resource.Success) {
            return Single.just(state.data)
        }

        // A probe runs only when the config's booksSection is on, the BOOKS endpoint has a URL and
        // the user settings do not restrict books. Otherwise false is returned without caching, so
        // the next call checks again.
        val isRestricted = AppRoot.getInstance().getUserSettings().isBooksRestricted()
        val needLoadBooks = AppRoot.getInstance().getConfig().catalogSettings.booksSection &&
            !endpoint.url().isNullOrEmpty() &&
            !isRestricted

        return if (needLoadBooks) {
            // Availability comes from the probe's meta.total. For example, a total of 12 caches
            // true, while a missing meta or a total of 0 caches false. A failed search is logged
            // by ErrorFallback and becomes a result with null meta, so it also caches false. The
            // map then reads back the value that was just cached.
            booksRemoteDataSource
                .searchBooks(0)
                .onErrorResumeNext(ErrorFallback.h::invoke)
                .doOnSuccess { availableState = Resource.Success((it.meta?.total ?: 0) > 0, false) }
                .map { (availableState as Resource.Success).data }
                .subscribeOn(
                    Schedulers.io()
                )
        } else {
            Single.just(false)
        }
    }

    override fun observeDownloadState(
        book: Book,
        useMeta1: Boolean
    ): Single<BookContent> {
        val authHeader = book.fullContent?.contentId
        val metaAuthHeader = book.previewContent?.contentId
        // With useMeta1 set, the preview content id wins when it is present; otherwise the full
        // content id is used. For example, useMeta1 false with only a preview id leaves an empty
        // id, and the call fails with "No content".
        val tokenUrl = when  {
            useMeta1 && metaAuthHeader != null ->
                metaAuthHeader
            authHeader != null ->
                authHeader
            else ->
                ""

        }

        return if (tokenUrl.isNotEmpty()) {

            licenseRemoteDataSource.getBookContent(tokenUrl)

        } else {
            Single.error(Exception("No content"))
        }

    }

    override fun getPublications(): List<Book> {
        return bannerBooks
    }

    override fun observeProgress(bookPurchaseProduct: BookPurchaseProduct): Single<Unit> {
        return purchaseRemoteDataSource
            .checkout(bookPurchaseProduct)
    }

    override fun observeArticles(book: Book): Single<BookDetails> {
        return purchaseRemoteDataSource.renewLicense(book.bookId)
    }

    /**
     * Runs synchronously through blockingGet, so a main-thread caller waits for the featured
     * request and any fallback. Any error is only logged and leaves bannerBooks unchanged.
     */
    override fun refresh() {
        Logger.tag("DefaultBooksRepository")
        Logger.debug("loadBooksForBannerSync")
        try {
            // Large layouts show four banner books, others three
            val numberOfBooks =
                if (DisplayUtils.isLargeScreen()) 4 else 3
            this
                .fetchBooksPage(
                    numberOfBooks,
                    null,
                    filter = NewspaperFilters.booksFilter(),
                    listOf(FilterKind.featured)
                )
                .flatMap(FeaturedCountFallback(numberOfBooks, this)::invoke)
                .blockingGet()
                .let {
                    val books = it.items
                    // The banner is all or nothing. With 4 needed, 3 returned books give an empty
                    // banner, while 6 returned books are all kept.
                    bannerBooks = if ((books?.size ?: 0) >= numberOfBooks) (books ?: listOf()) else emptyList()
                }
        } catch (e: Throwable) {
            Logger.tag("DefaultBooksRepository")
            Logger.error(e.message.orEmpty())
        }
    }

    override fun setListener(loadCompletion: LoadCompletion) {

        // Loading starts only from Empty, so a load that is running or has finished is not
        // repeated. On error the state returns to Empty so a later call can retry, and
        // loadCompletion is not called. When books are unavailable the load still succeeds, with
        // an empty result. Results are delivered on the main thread.
        if (featuredState is Resource.Empty) {
            featuredState = Resource.loading(featuredState)

            val filter = NewspaperFilters.booksFilter(
                option = NewspaperFilter.Option(FilterType.FEATURED)
            )

            observeLoading()
                .flatMap { available ->
                    if (available) fetchIssues(null, 20, filter) else Single.just(BooksPagedResult(null, null, null))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        featuredState = Resource.Success(it, false)
                        loadCompletion.onComplete(it)
                    },
                    {
                        featuredState = Resource.Empty()
                    }
                ).also {
                    disposables.add(it)
                }
        }
    }

    override fun observeCategories(booksId: BooksIdQuery): Single<List<Book>> {
        return booksRemoteDataSource.getBooksByIds(
            booksId
        )
    }

    // The books grouped by category (20 a group), with the categories and languages that narrow them.
    override fun fetchGenres(): Single<BookPageResult> = booksRemoteDataSource.searchBooksGrouped(
        BooksSearchRequest(null, null, null, null, null, 20, null, "category", BookSearchAggregatesRequest.create(null, 3), null)
    )

    /**
     * A next-page URL continues the earlier search and ignores the query; without one, a new
     * search starts with the query.
     */
    override fun searchBooks(count: Int, query: String, nextPageUrl: String?): Single<BooksPagedResult> {
        return if (nextPageUrl != null) {
            booksRemoteDataSource.continueSearch(count, nextPageUrl)
        } else {
            booksRemoteDataSource.searchBooks(count, query)
        }
    }

    /**
     * With a next-page URL only count is used, and the filter and kinds are ignored. Otherwise
     * each filter field becomes a one-item list, or null when absent. Series needs both an id and
     * a name, so an id without a name sends no series. The query text sent here is always empty.
     */
    fun fetchBooksPage(count: Int, nextPageUrl: String?, filter: NewspaperFilter, list: List<FilterKind>): Single<BooksPagedResult> {
        return if (nextPageUrl != null) {
            booksRemoteDataSource.continueSearch(count, nextPageUrl)
        } else {
            val genreIds = filter.bookFilter?.genreId?.let { listOf(it) }
            val languages = filter.language?.mIso?.let { listOf(it) }
            val series = filter.bookFilter?.let { params ->
                val seriesId = params.seriesId
                val seriesName = params.seriesName
                if (seriesId != null && seriesName != null) listOf(Pair(seriesId, seriesName)) else null
            }
            val authorIds = filter.bookFilter?.authorId?.let { listOf(it) }
            val publisherIds = filter.bookFilter?.publisherId?.let { listOf(it) }
            booksRemoteDataSource.getBooks(count, "", genreIds, authorIds, publisherIds, languages, series, list)
        }
    }

    // Falls back to just added books when too few featured books are returned
    private class FeaturedCountFallback(private val count: Int, private val repository: DefaultBooksRepository) : Function1<BooksPagedResult, Single<BooksPagedResult>> {

        /**
         * Compares the featured page size with the wanted count. For example, count 3 and 2
         * featured books replace the page with a fresh just added page of 3, which may itself come
         * back short and is returned as it is.
         */
        override fun invoke(featured: BooksPagedResult): Single<BooksPagedResult> {
            val size = featured.items.size
            if (size < count) {
                return repository.fetchBooksPage(
                    count, null, NewspaperFilters.booksFilter(), listOf(FilterKind.justadded)
                ).flatMap { justAdded -> Single.just(justAdded) }
            }
            return Single.just(featured)
        }
    }

    // Licensed books are loaded once and kept in cachedBooks
    fun loadBooksWithLicenses(
        count: Int,
        nextPageUrl: String?,
        filter: NewspaperFilter,
        q: (List<Book>, BooksPagedResult, NewspaperFilter) -> Single<BooksPagedResult>
    ): Single<BooksPagedResult> {
        // A filled cachedBooks skips the license lookup. Otherwise the book behind every effective
        // license is fetched through getBook and collected. flatMapSingle may interleave these
        // requests, so the list follows completion order. Only a fully successful load is cached;
        // any failure gives this call an empty list.
        val licensedBooks: Single<List<Book>> = cachedBooks
            ?.let {
                  Single.just(it)
              }
            ?: purchaseRemoteDataSource
                .getEffectiveLicenses()
                .flatMapObservable { licenses -> Observable.fromIterable(licenses) }
                .flatMapSingle { license -> booksRemoteDataSource.getBook(license.bookId) }
                .toList()
                .doOnSuccess {
                    cachedBooks = it
                }

        return licensedBooks
            .onErrorResumeNext { _: Throwable -> Single.just(emptyList()) }
            .flatMap { books ->
                // The filter's type picks the kind of books asked for; other types ask for all.
                val kinds = when (filter.bookFilter?.type) {
                    FilterType.FEATURED -> listOf(FilterKind.featured)
                    FilterType.NEWS_RELEASES -> listOf(FilterKind.newreleases)
                    FilterType.JUST_ADDED -> listOf(FilterKind.justadded)
                    else -> emptyList()
                }
                // The licensed books travel with the page so that q receives both together with
                // the filter. Every caller in this class passes a q that returns the page
                // unchanged.
                fetchBooksPage(count, nextPageUrl, filter, kinds).map { page -> Pair(books, page) }
            }
            .flatMap { (books, page) ->
                q.invoke(books, page, filter)
            }
    }

    private class ErrorFallback : Function1<Throwable, Single<BooksPagedResult>> {
        /**
         * Logs the probe failure and substitutes a result whose three fields are null, so
         * observeLoading reads an error as no books.
         */
        override fun invoke(o: Throwable): Single<BooksPagedResult> {
            Logger.error("DefaultBooksRepository", o)
            return Single.just(
                BooksPagedResult(null, null, null)
            )
        }

        /**
         * The nested object is initialized on first access, so the single shared instance is
         * created only when h is first read.
         */
        private object Holder {
            val h = ErrorFallback()
        }

        companion object {
            public val h: ErrorFallback
                get() = Holder.h
        }
    }
}
