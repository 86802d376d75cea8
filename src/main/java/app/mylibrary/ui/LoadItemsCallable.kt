/*
 * Copies the catalog's items into a new list sorted by ItemOrderComparator, after emptying the
 * view model's selection and items.
 */
package app.mylibrary.ui

import app.library.LibraryItem
import java.util.concurrent.Callable

internal class LoadItemsCallable(private val viewModel: MyLibraryViewModel):Callable<List<LibraryItem>> {

    override fun call(): List<LibraryItem> {
        with (viewModel) {
            // Emptied first so that FilterBooksFunction refills items without duplicates.
            selectedBooks.clear()
            items.clear()
            val list = ArrayList<LibraryItem>()
            myLibraryCatalog.items.forEach { list += it }
            return list.sortedWith(ItemOrderComparator<LibraryItem>())
        }
    }

}
