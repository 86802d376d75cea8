/*
 * Supplies the first page of grouped books. Stored books come back at once as a single group with
 * no category. An empty store leads to a remote grouped search, and BookListConsumer writes that
 * result back into the store.
 */
package app.account

import app.search.model.BookSearchAggregatesRequest
import app.search.model.BooksSearchRequest
import io.reactivex.Single
import books.Book
import nj.BookPageResult
import app.books2.model.BooksGroup
import books.BooksListHeader

internal class GroupedBookSearch(private val catalog: DefaultBooksRepository) : (List<Book>) -> Single<BookPageResult> {
	private val pageSize = 20;

	override fun invoke(cachedBooks: List<Book>): Single<BookPageResult> =
		if (cachedBooks.isNotEmpty()) {
			// The store keeps the books without their groups: they come back as one group with no category.
			Single.just(BookPageResult(listOf(BooksGroup(BooksListHeader(id = null, name = null), cachedBooks, null)), null))
		} else {
			val booksRepository = catalog.booksRemoteDataSource
			// Asks for 20 books grouped by "category", with aggregates from
			// BookSearchAggregatesRequest.create(null, 3). Every other criterion is null.
			val request = BooksSearchRequest(
				null,
				null,
				null,
				null,
				null,
				pageSize,
				null,
				"category",
				BookSearchAggregatesRequest.create(null, 3),
				null
			)
			booksRepository.searchBooksGrouped(request)
				.doOnSuccess(BookListConsumer(catalog))
		}
}
