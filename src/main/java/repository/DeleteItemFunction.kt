/*
 * A function object, so a delete can be passed to Rx operators such as flatMap over many items.
 */
package repository

import app.factories.BookRepositoryHolder
import app.library.LibraryItem
import io.reactivex.Single

/** Deletes one library item through the library's delete use case; the single tells whether it went. */
class DeleteItemFunction(@JvmField val kind: Int, @JvmField val repository: BookRepositoryHolder) : (LibraryItem) -> Single<Boolean> {
    /**
     * The single comes straight from the repository, and its errors reach the caller.
     */
    override fun invoke(item: LibraryItem): Single<Boolean> = repository.delete(item)
}
