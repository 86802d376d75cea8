/*
 * An Rx BiConsumer that removes the element from the array in place.
 */
package app.social

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import io.reactivex.functions.BiConsumer

/** Takes a removed collection's entry out of the cached collections. */
class CollectionElementConsumer : BiConsumer<JsonArray, JsonElement> {
    override fun accept(array: JsonArray, element: JsonElement) {
        // Removes only the first matching entry; Gson compares elements by content, not by
        // identity.
        array.remove(element)
    }
}
