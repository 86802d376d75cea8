/*
 * Handles a page of books by rebuilding the hub list, replacing each books section with one that
 * appends the page to the books already shown. All other sections pass through unchanged, and the
 * list is posted as a success to the home state.
 */
package app.publications.hub

import nj.BooksPagedResult
import app.downloads.Resource
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.model.HubItemView

class HubItemsMerger(
    private val items: List<HubItemView<*>>,
    private val viewModel: HubViewModel
) : (BooksPagedResult) -> Unit {
    override fun invoke(result: BooksPagedResult) {
        val newItems = mutableListOf<HubItemView<*>>()
        items.forEach { itemView ->
            var view = itemView
            if (view is HubItemView.Books) {
                val isLoaderVisible = result.nextPageToken != null
                // Keeping only SingleBook entries drops the old loader row, so at most one loader
                // remains, always last.
                val oldBooks = view.items.filterIsInstance<HubItem.SingleBook>()
                val newBooks =
                    result.items.map { book -> HubItem.SingleBook(book) }
                // Example: 3 old books, 2 new books and a next token give 6 items, the last one a
                // loader.
                val mergedItems =
                    (oldBooks + newBooks) + if (isLoaderVisible) listOf(HubItem.Loader) else emptyList()
                view = HubItemView.Books(
                    mergedItems,
                    NewspaperFilters.booksFilter(),
                    result.nextPageToken,
                    view.standout
                )
            }
            newItems.add(view)
        }
        viewModel.homeState.value = Resource.Success(newItems, false)
    }
}
