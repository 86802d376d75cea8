/*
 * Turns a genre page result into a successful catalog resource. Each non-empty group becomes one
 * category row with its own books filter, and the result's filter is carried along as the
 * aggregates.
 */
package app.bookdetails

import nj.BookPageResult
import app.books.BooksListItem
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import app.downloads.Resource

internal class BooksByCategoryMapper : (BookPageResult) -> Resource<BooksListViewModel.BooksListItemsWithAggregates> {

    override fun invoke(booksByCategoryWithAggregates: BookPageResult): Resource<BooksListViewModel.BooksListItemsWithAggregates> {
        // Groups with no books are dropped, so no empty category row is produced. For example,
        // three groups with 5, 0 and 2 items yield two rows.
        val categories = booksByCategoryWithAggregates.groups.filter { it.items.isNotEmpty() }
        return categories.map {
            val filter = NewspaperFilters.booksFilter(
                option = NewspaperFilter.Params(
                    NewspaperFilter.Params.Kind.ALL,
                    it.header.productCodes
                )
            )
            BooksListItem.CategoryItem(it.header, it.items, it.header.count, filter)
        }.let {
            Resource.Success(
                BooksListViewModel.BooksListItemsWithAggregates(it, booksByCategoryWithAggregates.filter),
                false
            )
        }
    }

    companion object {
        val INSTANCE = BooksByCategoryMapper()
    }
}
