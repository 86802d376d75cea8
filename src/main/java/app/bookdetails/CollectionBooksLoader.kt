/*
 * Turns a collection into a loaded related-books page. The filter is built once per call, used for
 * the repository fetch, and returned with the page it produced, so later steps see exactly the
 * criterion that was used.
 */
package app.bookdetails

import books.Book
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.Single
import nj.BooksPagedResult

/**
 * Loads up to 20 books of one of the book's collections (the book itself left out), with the
 * filter they were loaded with: titled with the collection's name, the collection's id as its
 * criterion, as a category's.
 */
internal class CollectionBooksLoader(private val book: Book, private val viewModel: BookDetailsViewModel) :
    (Book.Collection) -> Single<Pair<NewspaperFilter, BooksPagedResult>> {
    override fun invoke(collection: Book.Collection): Single<Pair<NewspaperFilter, BooksPagedResult>> {
        val filter = NewspaperFilters.booksFilter(
            collection.name,
            NewspaperFilter.Option(NewspaperFilter.Option.Type.ALL, collection.id)
        )
        // excludeBook wraps the repository's Single before the map, so the paired page already
        // lacks this screen's book.
        return BookDetailsViewModel.excludeBook(viewModel.booksRepository.fetchIssues(null, 20, filter), book)
            .map { page -> filter to page }
    }
}
