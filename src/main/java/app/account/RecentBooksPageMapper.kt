/*
 * Appends a fetched page to an existing list, producing a JustAddedBookItem. It holds the earlier
 * books followed by the new items, the result's next page token and the stored filter.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books.BooksListItem
import nj.BooksPagedResult

class RecentBooksPageMapper(
    private val page: BooksListItem,
    private val filter: NewspaperFilter
) : (BooksPagedResult) -> BooksListItem {
    override fun invoke(result: BooksPagedResult): BooksListItem {
        return BooksListItem.JustAddedBookItem(
            page.books + result.items,
            result.nextPageToken,
            filter
        )
    }
}
