package app.factories

import app.catalog4.CatalogRepository
import app.library.LibraryItem
import io.reactivex.Single

/**
 * Gives lambdas access to the catalog repository without holding wider state.
 */
class BookRepositoryHolder(val booksRepository: CatalogRepository) {
    /** Deletes a library item (its row, files and catalog entry); true once it is gone. */
    fun delete(item: LibraryItem): Single<Boolean> = Single.fromCallable { item.delete(); true }
}
