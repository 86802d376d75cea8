/*
 * Callback that returns nothing: it hands each fetched paged result, with the filter given at
 * construction, to the local data source's cacheReset.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import nj.BooksPagedResult

class BookPagedResultHandler(
    private val service: DefaultBooksRepository,
    page: Int,
    query: String?,
    private val filter: NewspaperFilter?
) : (BooksPagedResult) -> Unit {
    override fun invoke(bookPagedResult: BooksPagedResult) {
        service.localDataSource.cacheReset(filter, bookPagedResult)
    }
}
