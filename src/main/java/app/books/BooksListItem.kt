/*
 * Models the rows of the books screens as a sealed hierarchy. The base defaults give no books, no
 * next page and a default books filter. items, list and section are aliases of books and nextUrl.
 * Section rows hold books, a page token and a filter, and grow through withPage. Header rows take
 * their name from the header, other sections from the filter, while chips, category pages and
 * banners only hold data.
 */
package app.books

import books.Book
import books.BookCategory
import books.BooksListHeader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import app.config4.DalraVanConfiguration as DalraVanModel
import nj.BooksPagedResult

/**
 * One row of the books screens: a titled run of books that the books service pages through (its
 * next page named by [nextUrl], its books chosen by [filter]), a category chip, or a banner.
 * A row is told apart from the others by [sectionName] when it is replaced by a fuller copy.
 */
sealed class BooksListItem {

    /**
     * These defaults serve rows that hold no books, so those rows never page.
     */
    open val books: List<Book> get() = emptyList()

    /** The books service's token for the row's next page; null when the row has no more. */
    open val nextUrl: String? get() = null

    /**
     * A getter, so each read calls booksFilter() again.
     */
    open val filter: NewspaperFilter get() = NewspaperFilters.booksFilter()

    open val sectionName: String? get() = null

    /**
     * items and list read through to books, so overriding books changes all three.
     */
    val items: List<Book> get() = books

    val list: List<Book> get() = books

    /** Set while the row can load more books. */
    val section: String? get() = nextUrl

    /** A row of books; [withPage] gives the same kind of row with the next page's books added. */
    sealed class Section(
        override val books: List<Book>,
        override val nextUrl: String?,
        override val filter: NewspaperFilter,
    ) : BooksListItem() {
        override val sectionName: String? get() = filter.name

        /**
         * Each subclass returns its own type here, so withPage keeps the row's kind. A new
         * subclass must override this with its own constructor.
         */
        abstract fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter): Section

        /**
         * For example, a row of 20 books with token A plus a page of 20 with token B gives 40
         * books and token B. A page with a null token ends paging, and the passed filter replaces
         * the old one.
         */
        fun withPage(page: BooksPagedResult, filter: NewspaperFilter): Section =
            copy(books + page.items, page.nextPageToken, filter)
    }

    class RecentBookItem(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) : Section(books, nextUrl, filter) {
        override fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) = RecentBookItem(books, nextUrl, filter)
    }

    class NewReleaseBookItem(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) : Section(books, nextUrl, filter) {
        override fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) = NewReleaseBookItem(books, nextUrl, filter)
    }

    class JustAddedBookItem(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) : Section(books, nextUrl, filter) {
        override fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) = JustAddedBookItem(books, nextUrl, filter)
    }

    class FeaturedBookItem(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) : Section(books, nextUrl, filter) {
        override fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) = FeaturedBookItem(books, nextUrl, filter)
    }

    class CategoryBookItem(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) : Section(books, nextUrl, filter) {
        override fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) = CategoryBookItem(books, nextUrl, filter)
    }

    class AuthorBookItem(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) : Section(books, nextUrl, filter) {
        override fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) = AuthorBookItem(books, nextUrl, filter)
    }

    class AllBookItem(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) : Section(books, nextUrl, filter) {
        override fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) = AllBookItem(books, nextUrl, filter)
    }

    /** A row under a category heading; the heading names the row. */
    open class HeaderBooksListItem(
        val header: BooksListHeader,
        books: List<Book>,
        nextUrl: String?,
        filter: NewspaperFilter,
    ) : Section(books, nextUrl, filter) {
        /**
         * The heading's name wins over the filter's, so two header rows with one filter still
         * differ.
         */
        override val sectionName: String? get() = header.name
        override fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter): Section =
            HeaderBooksListItem(header, books, nextUrl, filter)
    }

    /**
     * Plain, Grouped and Sectioned differ only in type. Each copy keeps the header, which withPage
     * never changes.
     */
    class Plain(header: BooksListHeader, books: List<Book>, nextUrl: String?, filter: NewspaperFilter) :
        HeaderBooksListItem(header, books, nextUrl, filter) {
        override fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) = Plain(header, books, nextUrl, filter)
    }

    class Grouped(header: BooksListHeader, books: List<Book>, nextUrl: String?, filter: NewspaperFilter) :
        HeaderBooksListItem(header, books, nextUrl, filter) {
        override fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) = Grouped(header, books, nextUrl, filter)
    }

    class Sectioned(header: BooksListHeader, books: List<Book>, nextUrl: String?, filter: NewspaperFilter) :
        HeaderBooksListItem(header, books, nextUrl, filter) {
        override fun copy(books: List<Book>, nextUrl: String?, filter: NewspaperFilter) = Sectioned(header, books, nextUrl, filter)
    }

    /** The books of one category of a grouped page, [count] of them in all. */
    class CategoryItem(val header: BooksListHeader, override val books: List<Book>, val count: Int, override val filter: NewspaperFilter) :
        BooksListItem() {
        /**
         * Named by its header. It has no page token, so it never loads more.
         */
        override val sectionName: String? get() = header.name
    }

    /** The books of one category of a book, [totalCount] of them in all. */
    class CategoryPage(val category: BookCategory, override val books: List<Book>, val totalCount: Int, override val filter: NewspaperFilter) :
        BooksListItem()

    /** A category chip that opens the category's books. */
    class Category(val category: BookCategory) : BooksListItem()

    /** A category chip that opens the catalog filtered to the category. */
    class CategoryFilter(val category: BookCategory) : BooksListItem()

    /** A banner row among the books. */
    class ListItemWrapper(val model: DalraVanModel) : BooksListItem()
}
