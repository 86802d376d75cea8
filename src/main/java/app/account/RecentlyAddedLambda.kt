/*
 * Tops up the recently added list. A result with at least minReleaseCount items passes through
 * unchanged. A shorter one is replaced by a fetch of new releases across all filters.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.Single
import nj.BooksPagedResult
import app.search.model.BookCategory

internal class RecentlyAddedLambda(
	private val minReleaseCount: Int,
	private val catalog: DefaultBooksRepository
) : (BooksPagedResult) -> Single<BooksPagedResult> {

	override fun invoke(recentlyAdded: BooksPagedResult) =
		if (recentlyAdded.items.size < minReleaseCount) {
			// MinimumSizeFilter keeps the fetched page only if it has fewer than minReleaseCount
			// items, and otherwise yields an empty result. For example, with 5, three items pass
			// and five give nothing.
			catalog.fetchBooksPage(
				minReleaseCount,
				null,
				NewspaperFilters.allFilter(),
				listOf(BookCategory.newreleases)
			).flatMap(MinimumSizeFilter(minReleaseCount))
		} else {
			Single.just(recentlyAdded)
		}
}
