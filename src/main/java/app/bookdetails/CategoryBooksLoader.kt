/*
 * Maps a category to its related-books request; the filter travels with the page, so the caller
 * can open the same filter later.
 */
package app.bookdetails

import books.Book
import books.BookCategory
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.Single
import nj.BooksPagedResult

/**
 * Loads up to 20 books of one of the book's categories (the book itself left out), with the
 * filter they were loaded with (titled with the category's name, as a category chip opens it).
 */
internal class CategoryBooksLoader(private val book: Book, private val viewModel: BookDetailsViewModel) :
    (BookCategory) -> Single<Pair<NewspaperFilter, BooksPagedResult>> {
    override fun invoke(category: BookCategory): Single<Pair<NewspaperFilter, BooksPagedResult>> {
        // The ALL option carries the category id, which narrows it to that category; the category
        // name becomes the filter's title.
        val filter = NewspaperFilters.booksFilter(
            category.name,
            NewspaperFilter.Option(NewspaperFilter.Option.Type.ALL, category.id)
        )
        // 20 is the page size asked of the repository; excludeBook wraps that request so the book
        // itself is left out of the page.
        return BookDetailsViewModel.excludeBook(viewModel.booksRepository.fetchIssues(null, 20, filter), book)
            .map { page -> filter to page }
    }
}
