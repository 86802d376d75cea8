/*
 * Page loader that fetches books limited to the featured category, passing limit, offset token and
 * filter to fetchBooksPage. It has the same (limit, offset, filter) function type as
 * PagedQueryLambda and SearchQueryLambda.
 */
package app.account

import nj.BooksPagedResult
import app.search.model.BookCategory
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FeaturedQueryLambda(private val repository: DefaultBooksRepository) :
    (Int, String?, NewspaperFilter) -> io.reactivex.Single<BooksPagedResult> {
    override fun invoke(limit: Int, offset: String?, filter: NewspaperFilter) =
        repository.fetchBooksPage(
            limit,
            offset,
            filter,
            listOf(
                BookCategory.featured
            )
        )
}
