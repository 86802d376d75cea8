/*
 * For one contributor, builds a books filter for that contributor, fetches up to 20 books with the
 * current book excluded, maps the result with the contributor and filter, and returns it as an
 * Observable. ContributorErrorHandler turns failures into a value.
 */
package app.bookdetails

import books.Book
import books.Contributor
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters

internal class CategoryBooksMapper(private val book: Book, private val viewModel: BookDetailsViewModel) :
    (Contributor) -> Any {
    override fun invoke(contributor: Contributor): Any {
        val filter = NewspaperFilters.booksFilter(
            contributor.name,
            NewspaperFilter.Option(NewspaperFilter.Option.Type.ALL).apply {
                contributorRole = "A01"
                contributorId = contributor.id
            }
        )
        val books = BookDetailsViewModel.excludeBook(viewModel.booksRepository.fetchIssues(null, 20, filter), book)
        val mapped = books.map(ContributorFilterMapper(contributor, filter))
        return mapped.onErrorResumeNext(ContributorErrorHandler(contributor, filter)).toObservable()
    }
}
