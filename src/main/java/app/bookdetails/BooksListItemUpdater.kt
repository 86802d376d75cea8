/*
 * Swaps an updated section into the adapter of a BooksListFragment and refreshes the matching
 * visible row in place. Items are matched by sectionName. If none matches, the list is reassigned
 * unchanged, indexOf gives -1 and no row is updated. Nothing happens when the adapter is not a
 * BooksListAdapter.
 */
package app.bookdetails

import com.evsanor.pressreader.android.books.BooksListFragment
import com.evsanor.pressreader.android.books.BooksListItemView
import com.evsanor.pressreader.android.books.BooksListAdapter
import app.books.BooksListItem

internal class BooksListItemUpdater(private val fragment: BooksListFragment) : Function1<BooksListItem, Unit> {
    override fun invoke(it: BooksListItem) {
        (fragment.recyclerView?.adapter as? BooksListAdapter)?.let { adapter ->
            val newItems = adapter.items.map { currentItem ->
                if (currentItem.sectionName == it.sectionName) {
                    return@map it
                }
                return@map currentItem
            }
            val idx = newItems.indexOf(it)
            adapter.items = newItems
            (fragment.recyclerView?.findViewHolderForAdapterPosition(idx)?.itemView as? BooksListItemView)?.updateItem(
                it
            )
        }

    }
}
