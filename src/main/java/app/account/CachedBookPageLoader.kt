/*
 * Chooses between a cached page of books and a remote load. A non-empty cached result is returned
 * unchanged. An empty one makes the loader fetch the same page, query and filter.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import nj.BooksPagedResult

internal class CachedBookPageLoader(private val pageLoader: (Int, String?, NewspaperFilter?) -> Single<BooksPagedResult>,
                                    private val page: Int,
                                    private val query: String?,
                                    private val filter: NewspaperFilter?,
                                    private val catalog: DefaultBooksRepository)
	: (BooksPagedResult) -> Single<BooksPagedResult> {

	override fun invoke(cachedBookPagedResult: BooksPagedResult): Single<BooksPagedResult> =
		if (cachedBookPagedResult.items.isNotEmpty()) {
			Single.just(cachedBookPagedResult)
		} else {
			// doOnSuccess runs BookPagedResultHandler on the fetched page before downstream
			// subscribers receive it.
			pageLoader(page, query, filter)
				.doOnSuccess(BookPagedResultHandler(catalog, page, query, filter))
		}
}
