/*
 * Appends a fetched page to a Sectioned catalog, keeping its header and adding new items after the
 * old. It stores the page's next token and the given filter; any other catalog kind fails the
 * cast.
 */
package app.account

import app.books.BooksListItem
import nj.BooksPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class SectionedCatalogFilterLambda(
    private val catalog: BooksListItem,
    private val filter: NewspaperFilter
) :
    (BooksPagedResult) -> BooksListItem {
    override fun invoke(page: BooksPagedResult) = BooksListItem.Sectioned(
        (catalog as BooksListItem.Sectioned).header,
        catalog.items + page.items,
        page.nextPageToken,
        filter
    )
}
