/*
 * Appends a freshly fetched page to an existing list as a RecentBookItem. The earlier page's books
 * come first, then the new items, with the result's next page token and the stored filter.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books.BooksListItem
import nj.BooksPagedResult

class AllBooksPageMapper(
    private val page: BooksListItem,
    private val filter: NewspaperFilter
) : (BooksPagedResult) -> BooksListItem {
    override fun invoke(result: BooksPagedResult): BooksListItem {
        return BooksListItem.RecentBookItem(
            page.books + result.items,
            result.nextPageToken,
            filter
        )
    }
}
