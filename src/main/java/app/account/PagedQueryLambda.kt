/*
 * Page loader that calls fetchIssues with the offset first and the limit second, plus the filter.
 */
package app.account

import nj.BooksPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class PagedQueryLambda(private val repository: DefaultBooksRepository) :
    (Int, String?, NewspaperFilter) -> io.reactivex.Single<BooksPagedResult> {
    override fun invoke(limit: Int, offset: String?, filter: NewspaperFilter) =
        repository.fetchIssues(offset, limit, filter)
}
