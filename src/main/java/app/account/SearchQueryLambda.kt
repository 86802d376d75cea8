/*
 * Internal page loader that, like PagedQueryLambda, passes offset then limit to fetchIssues
 * together with the filter.
 */
package app.account

import nj.BooksPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

internal class SearchQueryLambda(private val repository: DefaultBooksRepository) :
    (Int, String?, NewspaperFilter) -> io.reactivex.Single<BooksPagedResult> {
    override fun invoke(limit: Int, offset: String?, filter: NewspaperFilter) =
        repository.fetchIssues(offset, limit, filter)
}
