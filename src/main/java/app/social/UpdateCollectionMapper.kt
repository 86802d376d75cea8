/*
 * A Callable that rewrites one collection's cached entry with its new name and public flag, and
 * returns the array that the cache update gives back.
 */
package app.social

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonArray
import java.io.IOException
import java.util.concurrent.Callable

/** Writes the new name and public flag into the collection's entry of the cached collections. */
class UpdateCollectionMapper(
    private val repository: CollectionRepository,
    private val collection: Collection,
    private val name: String,
    private val isPublic: Boolean
) : Callable<JsonArray> {
    @Throws(IOException::class)
    override fun call(): JsonArray {
        // addProperty replaces any existing name and isPublic values in the entry rather than
        // adding duplicates.
        return CollectionRepository.updateCollectionsCache(collection) { _, element ->
            element.asJsonObject.addProperty("name", name)
            element.asJsonObject.addProperty("isPublic", isPublic)
        }
    }
}
