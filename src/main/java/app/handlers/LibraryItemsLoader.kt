/*
 * When called, clears the library's selection and displayed list, forces the catalog to rebuild
 * its items, and returns them sorted by ItemDateComparator.
 */
package app.handlers

import app.bookflow.ItemDateComparator
import app.library.MyLibraryCatalog
import java.util.concurrent.Callable

class LibraryItemsLoader(private val library: MyLibraryViewModel) : Callable<Any?> {

    override fun call(): Any? {
        library.selectedItems.clear()
        library.itemsList.clear()
        val catalog = library.myLibraryCatalog
        // The cached items are reset under the shared catalog lock before getItems reads them
        // again.
        synchronized(MyLibraryCatalog.lock) {
            catalog.items = null
        }
        val tmp = library.myLibraryCatalog.getItems()
        return tmp.sortedWith(ItemDateComparator())
    }
}
