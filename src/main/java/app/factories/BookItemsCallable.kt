/*
 * Takes a snapshot of the owner's catalog items and keeps only MyLibraryBook entries in a new
 * list, so an empty catalog gives an empty list.
 */
package app.factories

import book.MyLibraryBook
import java.util.concurrent.Callable

class BookItemsCallable(val owner: LibraryRepository) : Callable<List<Any>> {
    override fun call(): List<Any> {
        val items = owner.catalog.items
        val source = items
        val destination = ArrayList<Any>()
        for (element in source) {
            if (element is MyLibraryBook) {
                destination.add(element)
            }
        }
        return destination
    }
}
