/*
 * Wraps one page of catalog results, with its next-page token and the filter given at
 * construction, as a successful new-release section resource.
 */
package app.bookdetails

import app.books.BooksListItem
import nj.BooksPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.downloads.Resource

class RecentBooksMapper(
    private val filter: NewspaperFilter
) : Function1<BooksPagedResult, Resource<BooksListItem>> {

    override operator fun invoke(it: BooksPagedResult): Resource<BooksListItem> {
        return Resource.Success(BooksListItem.NewReleaseBookItem(it.items, it.nextPageToken, filter), false)
    }
}
