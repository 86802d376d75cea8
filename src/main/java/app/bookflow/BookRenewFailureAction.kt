/*
 * Handles a failed license renewal by marking the library book expired, saving it and posting a
 * library change event, then failing the stream with a renewal error instead of the original
 * throwable.
 */
package app.bookflow

import app.library.MyLibraryCatalog as LibraryEvents
import book.MyLibraryBook
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import io.reactivex.Single
import app.cache4.ServiceLocator
import storage.LibraryStore

class BookRenewFailureAction(private val bookState: MyLibraryBook) : (Throwable) -> Single<Nothing> {
    override fun invoke(p1: Throwable): Single<Nothing> {
        bookState.hasExpired = true
        LibraryStore.update(bookState)
        ServiceLocator.bus.post(LibraryEvents.ChangeEvent())
        return Single.error(RenewBookFailedException())
    }
}
