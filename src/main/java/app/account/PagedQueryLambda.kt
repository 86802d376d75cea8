package app.account

import nj.BooksPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Passes the offset before the limit, the order fetchIssues takes its arguments.
 */
class PagedQueryLambda(private val `$featuredState`: DefaultBooksRepository) :
    (Int, String?, NewspaperFilter) -> io.reactivex.Single<BooksPagedResult> {
    override fun invoke(limit: Int, offset: String?, filter: NewspaperFilter) =
        `$featuredState`.fetchIssues(offset, limit, filter)
}
