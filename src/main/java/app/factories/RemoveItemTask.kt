/*
 * Callable that deletes one library item when it is called.
 */
package app.factories

import app.library.LibraryItem
import java.util.concurrent.Callable

class RemoveItemTask(private val item: LibraryItem) : Callable<Unit> {
    override fun call() {
        item.delete()
    }
}
