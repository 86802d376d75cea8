/*
 * Whatever list it receives, returns a deferred Single. Each subscription runs a
 * FeaturedBooksCallable built from the stored repository, page, query and filter.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import nj.BooksPagedResult

class FeaturedBooksSupplier(
    private val service: DefaultBooksRepository,
    val page: Int,
    val query: String?,
    private val filter: NewspaperFilter
) : (List<@JvmSuppressWildcards Any>) -> Single<BooksPagedResult> {
    override fun invoke(it: List<Any>): Single<BooksPagedResult> {
        return Single.fromCallable(FeaturedBooksCallable(service, page, query, filter))
    }
}
