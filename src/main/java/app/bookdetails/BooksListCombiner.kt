/*
 * Merges the three book sections and the genre rows into one list for the catalog screen. It
 * reports a global, retryable error only when all four inputs failed. Otherwise each failed input
 * is simply left out, so a partial catalog still loads.
 */
package app.bookdetails

import app.books.BooksListItem
import com.evsanor.theborneopost.android.R
import app.downloads.Resource
import app.downloads.isError
import app.di5.AppRoot

internal class BooksListCombiner : (Resource<BooksListItem>, Resource<BooksListItem>, Resource<BooksListItem>, Resource<BooksListViewModel.BooksListItemsWithAggregates>) -> Resource<BooksListViewModel.BooksListItemsWithAggregates> {

    override fun invoke(
        p1: Resource<BooksListItem>,
        p2: Resource<BooksListItem>,
        p3: Resource<BooksListItem>,
        p4: Resource<BooksListViewModel.BooksListItemsWithAggregates>
    ): Resource<BooksListViewModel.BooksListItemsWithAggregates> {
        // One success among the four inputs is enough to avoid the global error, even if that
        // success is empty.
        return if (p1.isError && p2.isError && p3.isError && p4.isError) {
            val message = AppRoot.getInstance().appContext.getString(R.string.books_catalog_global_error_message)
            Resource.Error(message = message, cached = false, canRetryNetwork = true)
        } else {
            // The order is fixed: first, second and third section (featured, new releases, just
            // added in the view model's zip), then the genre rows.
            val listItems = ArrayList<BooksListItem>()
            if (p1 is Resource.Success) {
                val section = p1.data
                // A section with no books is skipped, so an empty success adds nothing to the
                // list.
                if (section.list.isNotEmpty()) {
                    listItems.add(section)
                }
            }
            if (p2 is Resource.Success) {
                val section = p2.data
                if (section.list.isNotEmpty()) {
                    listItems.add(section)
                }
            }
            if (p3 is Resource.Success) {
                val section = p3.data
                if (section.list.isNotEmpty()) {
                    listItems.add(section)
                }
            }
            if (p4 is Resource.Success) {
                listItems.addAll(p4.data.list)
            }
            val mergedItems = listItems.toList()
            // p4.data is read through a safe call, so a genre input with no data gives null
            // aggregates.
            Resource.Success(BooksListViewModel.BooksListItemsWithAggregates(mergedItems, p4.data?.aggregates), false)
        }
    }

    companion object {
        val INSTANCE = BooksListCombiner()
    }

}
