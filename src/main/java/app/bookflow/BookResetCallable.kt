/*
 * When called, resets the library entry the helper finds for the book: its state, cache and files
 * are reset, its flags set to zero, and both flags and record saved.
 */
package app.bookflow

import books.Book
import storage.LibraryStore
import java.util.concurrent.Callable

class BookResetCallable(private val controller: OpenBookHelper, private val book: Book) : Callable<Unit> {

    @Throws(Exception::class)
    override fun call() {
        controller.findLibraryBook(book)?.let {
            it.resetState()
            it.deleteCache()
            it.validateFiles()
            it.stateFlags.set(0)
            LibraryStore.updateFlags(it.stateFlags.get(), it.id)
            LibraryStore.update(it)
        }
    }

}
