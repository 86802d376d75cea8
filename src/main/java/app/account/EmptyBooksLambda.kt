/*
 * Maps any flag to an empty category list. The flag and the catalog do not affect the result.
 */
package app.account

import app.search.model.BookCategory
import io.reactivex.Single

internal class EmptyBooksLambda(private val catalog: DefaultBooksRepository)
	: (Boolean) -> Single<List<BookCategory>> {

	override fun invoke(it: Boolean) =
		Single.just(emptyList<BookCategory>())
}
