/*
 * CatalogRepository that answers every call at once, without any I/O. List queries emit empty
 * lists, and paged queries emit results built from null arguments. Setters, clear and refresh do
 * nothing. Calls that need a real book, product or download fail with a "Not supported." error.
 * observeFeaturedState hands back one shared empty resource.
 */
package app.account

import nj.BookPageResult
import book.MyLibraryBook
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.Single
import app.catalog4.CatalogRepository
import loading.LoadCompletion
import books.Book
import books.BookAccess
import books.BookContent
import booksmodel.BookDetails
import booksmodel.LibraryBook
import nj.BookPurchaseProduct
import bookdata.BooksIdQuery
import app.books.BooksListItem
import nj.BooksPagedResult
import app.downloads.Resource

class StubBooksRepository : CatalogRepository {

    /**
     * The same empty resource is returned on every observeFeaturedState call.
     */
    private val booksSubject = Resource.Empty<BooksPagedResult>(false)

    override fun observeCatalog(): Single<List<Book>> = Single.just(
        emptyList()
    )

    /**
     * The page, query and token are all disregarded. Consumers get a BooksPagedResult built from
     * three nulls, so they must tolerate null fields.
     */
    override fun searchBooks(page: Int, query: String?, newspapersToken: String?): Single<BooksPagedResult> = Single.just(BooksPagedResult(null, null, null))

    override fun fetchGenres(): Single<BookPageResult> = Single.just(BookPageResult(emptyList(), null))

    /**
     * The listener is not stored, so no load-completion callbacks ever arrive.
     */
    override fun setListener(loadCompletion: LoadCompletion) {
    }

    override fun clear() {
    }

    override fun observeFeaturedState(): Resource<BooksPagedResult> {
        return booksSubject
    }

    override fun requestUpdate(myLibraryBookItem: MyLibraryBook): Single<Unit> = Single.just(Unit)

    override fun observeCategories(booksId: BooksIdQuery): Single<List<Book>> = Single.just(emptyList())

    /**
     * The input item is disregarded. This always emits a new empty RecentBookItem with an empty
     * page token and the filter from NewspaperFilters.allFilter().
     */
    override fun observeSearch(booksListItem: BooksListItem): Single<BooksListItem> {
        return Single.just(BooksListItem.RecentBookItem(emptyList(), "", NewspaperFilters.allFilter()))
    }

    override fun observeFavorites(): Single<List<LibraryBook>> = Single.just(emptyList())

    override fun observeProgress(bookPurchaseProduct: BookPurchaseProduct): Single<Unit> {
        // The error reaches subscribers through onError; nothing is thrown when the method is
        // called.
        return Single.error(Exception("Not supported."))
    }

    override fun observePublicationByCode(bookId: String): Single<Book> = Single.error(Exception("Not supported."))

    override fun refresh() {
    }

    override fun fetchIssues(query: String?, page: Int, newspaperFilter: NewspaperFilter): Single<BooksPagedResult> = Single.just(BooksPagedResult(null, null, null))

    override fun observeArticles(book: Book): Single<BookDetails> {
        return Single.error(Exception("Not supported."))
    }

    override fun getPublications(): List<Book> = emptyList()

    /**
     * Unlike FirstFreeProductSelector, which maps an empty product list to Unavailable, this emits
     * an error for every book, including null.
     */
    override fun observeIssueState(book: Book?): Single<BookAccess> {
        return Single.error(Exception("Not supported."))
    }

    /**
     * Answers false for every item, null included.
     */
    override fun isSaved(item: MyLibraryBook?): Boolean = false

    /**
     * Emits false at once, so callers never see a loading state.
     */
    override fun observeLoading(): Single<Boolean> {
        return Single.just(false)
    }

    override fun observeDownloadState(book: Book, isAdmin: Boolean): Single<BookContent> {
        return Single.error(Exception("Not supported."))
    }

}
