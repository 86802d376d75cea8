/*
 * Makes the same call as NewReleasesBooksLoader: one page of the newreleases category through
 * fetchBooksPage, with page, query and filter forwarded unchanged.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import nj.BooksPagedResult
import app.search.model.BookCategory

class NewReleasesBooksPager(
    private val service: DefaultBooksRepository
) : (Int, String?, NewspaperFilter) -> Single<BooksPagedResult> {
    override fun invoke(page: Int, query: String?, filter: NewspaperFilter): Single<BooksPagedResult> {
        return service.fetchBooksPage(page, query, filter, listOf(BookCategory.newreleases))
    }
}
