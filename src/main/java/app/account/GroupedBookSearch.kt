package app.account

import app.search.model.BookSearchAggregatesRequest
import app.search.model.BooksSearchRequest
import io.reactivex.Single
import books.Book
import nj.BookPageResult

/**
 * Returns cached books when there are any; otherwise runs one grouped remote search by category
 * and caches the results.
 */
internal class GroupedBookSearch(private val catalog: DefaultBooksRepository) : (List<Book>) -> Single<BookPageResult> {
	private val pageSize = 20;

	override fun invoke(cachedBooks: List<Book>): Single<BookPageResult> =
		if (cachedBooks.isNotEmpty()) {
			Single.just(BookPageResult(cachedBooks, null))
		} else {
			val booksRepository = catalog.booksRemoteDataSource
			// Requests 20 books grouped by the "category" field, with aggregates created from the
			// value 3.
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
