/*
 * Appends a fetched page to a header list item. The result keeps the original header, lists the
 * earlier books then the new items, and takes the new page token and the stored filter.
 */
package app.account

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books.BooksListItem
import nj.BooksPagedResult

class ReplacePageItemsMapper(
    private val page: BooksListItem,
    private val filter: NewspaperFilter
) : (BooksPagedResult) -> BooksListItem {
    override fun invoke(result: BooksPagedResult): BooksListItem {
        return BooksListItem.HeaderBooksListItem(
            (page as BooksListItem.HeaderBooksListItem).header,
            page.books + result.items,
            result.nextPageToken,
            filter
        )
    }
}
