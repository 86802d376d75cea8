package app.account

import io.reactivex.Single
import nj.BooksPagedResult

/**
 * This class is used to filter incoming paged result based on minimum threshold
 *
 * @param minSize: Integer that indicates minimum size of incoming list
 *
 * @return Single with [BooksPagedResult] object, in case size of list is below threshold or empty [BooksPagedResult] otherwise
 */
internal class MinimumSizeFilter(private val minSize: Int) : (BooksPagedResult) -> Single<BooksPagedResult> {

	/**
	 * Passes the page through only while it holds fewer than minSize books; with minSize 5, 3
	 * books pass and 5 or more give an empty result. A null list counts as 0.
	 */
	override fun invoke(recentlyReleased: BooksPagedResult) =
		if (recentlyReleased.items.size < minSize) {
			Single.just(recentlyReleased)
		} else {
			Single.just(BooksPagedResult(null, null, null))
		}
}
