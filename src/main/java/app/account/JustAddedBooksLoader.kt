/*
 * Loads one page of books from the justadded category. It forwards page, query and filter
 * unchanged to the repository's fetchBooksPage with a one-category list.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import nj.BooksPagedResult
import app.search.model.BookCategory

class JustAddedBooksLoader(
    private val service: DefaultBooksRepository
) : (Int, String?, NewspaperFilter) -> Single<BooksPagedResult> {
    override fun invoke(page: Int, query: String?, filter: NewspaperFilter): Single<BooksPagedResult> {
        return service.fetchBooksPage(page, query, filter, listOf(BookCategory.justadded))
    }
}
