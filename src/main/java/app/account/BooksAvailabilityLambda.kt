/*
 * Turns the availability flag into issues: when true it fetches up to 20 with the given filter,
 * otherwise it returns an empty paged result without any fetch.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import nj.BooksPagedResult

internal class BooksAvailabilityLambda(
	private val catalog: DefaultBooksRepository,
	private val filter: NewspaperFilter
) : (Boolean) -> Single<BooksPagedResult> {
	private val pageSize = 20

	override fun invoke(isBooksAvailable: Boolean) =
		if (isBooksAvailable)
			catalog.fetchIssues(
				null,
				pageSize,
				filter
			)
		else Single.just(BooksPagedResult(null, null, null))
}
