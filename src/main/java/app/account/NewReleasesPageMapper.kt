/*
 * Appends a fetched page to an existing list as a NewReleaseBookItem. The earlier books come
 * first, then the new items, with the result's next page token and the stored filter.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books.BooksListItem
import nj.BooksPagedResult

class NewReleasesPageMapper(
    private val page: BooksListItem,
    private val filter: NewspaperFilter
) : (BooksPagedResult) -> BooksListItem {
    override fun invoke(result: BooksPagedResult): BooksListItem {
        return BooksListItem.NewReleaseBookItem(
            page.books + result.items,
            result.nextPageToken,
            filter
        )
    }
}
