/*
 * Maps a fetched books page into a successful Resource holding a featured row, for use as an Rx
 * map step.
 */
package app.bookdetails

import app.books.BooksListItem
import nj.BooksPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.downloads.Resource

/**
 * Wraps a fetched page as a FeaturedBookItem, keeping its paging token and the caller's filter.
 */
class FeaturedBooksMapper(
    private val filter: NewspaperFilter
) : Function1<BooksPagedResult, Resource<BooksListItem>> {

    override fun invoke(it: BooksPagedResult): Resource<BooksListItem> {
        // The page's items and token become the row's books and nextUrl, and the false flag is
        // passed to Resource.Success as given.
        return Resource.Success(BooksListItem.FeaturedBookItem(it.items, it.nextPageToken, filter), false)
    }
}
