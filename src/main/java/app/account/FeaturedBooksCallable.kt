/*
 * Synchronous callable wrapped by FeaturedBooksSupplier. It queries the local data source's
 * catalog and returns a BooksPagedResult built from three null arguments.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import nj.BooksPagedResult
import java.util.concurrent.Callable

class FeaturedBooksCallable(
    private val service: DefaultBooksRepository,
    page: Int,
    query: String?,
    private val filter: NewspaperFilter
) : Callable<BooksPagedResult> {

    override fun call(): BooksPagedResult {
        val catalog = service.localDataSource.observeCatalog()
        return BooksPagedResult(null, null, null)
    }
}
