/*
 * Adapts the repository's fetchIssues to the loader signature by reordering the arguments: query
 * first, then page and filter.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import nj.BooksPagedResult

class SearchBooksLoader(
    private val service: DefaultBooksRepository
) : (Int, String?, NewspaperFilter) -> Single<BooksPagedResult> {
    override fun invoke(page: Int, query: String?, filter: NewspaperFilter): Single<BooksPagedResult> {
        return service.fetchIssues(query, page, filter)
    }
}
