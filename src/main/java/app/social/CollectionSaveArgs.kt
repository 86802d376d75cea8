/*
 * An Rx Function that maps the id of a stored create action to a new, unsynced Collection with the
 * given name and visibility.
 */
package app.social

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.functions.Function

/**
 * Builds the collection created offline from the row id of its stored create action: that id is
 * its offline id until the server gives it one.
 */
class CollectionSaveArgs(
    private val name: String,
    private val isPublic: Boolean
) : Function<Long?, Collection> {
    /**
     * The id becomes offlineId, which CollectionCacheUpdate later reads back to find the stored
     * create action.
     */
    override fun apply(actionId: Long): Collection {
        val collection = Collection()
        collection.offlineId = actionId
        collection.name = name
        collection.isPublic = isPublic
        return collection
    }
}
