/*
 * Adapts fetchIssues to the page-loader signature in the same way as SearchBooksLoader, passing
 * query, page and filter in that order.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import nj.BooksPagedResult

class SearchBooksPageLoader(
    private val service: DefaultBooksRepository
) : (Int, String?, NewspaperFilter) -> Single<BooksPagedResult> {
    override fun invoke(page: Int, query: String?, filter: NewspaperFilter): Single<BooksPagedResult> {
        return service.fetchIssues(query, page, filter)
    }
}
