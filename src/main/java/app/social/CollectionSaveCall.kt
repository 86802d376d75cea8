/*
 * Settles the offline state of one collection, then patches the cached collection list. A
 * collection whose offline id is anything but -1 has the offline action with that id deleted. One
 * with offline id -1 gets a new CollectionAction keyed by its collectionId. In both cases the
 * cached entry is changed by CollectionElementConsumer and the updated array is returned.
 */
package app.social

import actions.CollectionAction
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import offline.OfflineActionDbAdapter
import yr.OfflineActionValues
import app.calrilor.handlers.NewspaperUtils
import java.io.IOException
import java.util.concurrent.Callable

class CollectionSaveCall(
    private val repository: CollectionRepository,
    private val collection: Collection
) : Callable<JsonArray> {

    @Throws(IOException::class)
    override fun call(): JsonArray {
        collection.apply {
            // offlineId must be non-null here; -1 marks a collection that already has a server id.
            if (offlineId!! != -1L) {
                OfflineActionValues.deleteAction(NewspaperUtils.currentService(), offlineId)
            } else {
                val service = NewspaperUtils.currentService()
                val collectionId = this.collectionId
                val action = CollectionAction()
                action.actionOnItem = collectionId
                action.data = JsonObject().apply {
                    addProperty("collection_id", collectionId)
                }
                OfflineActionDbAdapter.insertAction(service, action)
            }
            // Can throw IOException when the cache file cannot be read.
            return CollectionRepository.updateCollectionsCache(this, CollectionElementConsumer())
        }
    }
}
