/*
 * Whatever the deletion emitted is discarded, and the returned single is model.fetchItems(), so
 * the chain continues with the re-read list.
 */
package app.handlers

import app.library.LibraryItem
import io.reactivex.Single

/** Once the deletions are done, the library's items are read again. */
class DeletionMapper(@JvmField val kind: Int, @JvmField val model: MyLibraryViewModel) : (Any?) -> Single<List<LibraryItem>> {
    override fun invoke(deleted: Any?): Single<List<LibraryItem>> = model.fetchItems()
}
