/*
 * Loads one page of books for a page number, optional query and filter, calling the repository's
 * fetchBooksPage with an empty category list.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import nj.BooksPagedResult

class DefaultBooksLoader(
    private val service: DefaultBooksRepository
) : (Int, String?, NewspaperFilter) -> Single<BooksPagedResult> {
    override fun invoke(page: Int, query: String?, filter: NewspaperFilter): Single<BooksPagedResult> {
        return service.fetchBooksPage(page, query, filter, emptyList())
    }
}
