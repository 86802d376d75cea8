/*
 * Accepts two reply shapes: a bare JSON array, or an object whose "Articles" member holds the
 * array.
 */
package mapping

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import io.reactivex.functions.Function

/**
 * Reads the article array of a reply: the reply itself when it is an array, else its "Articles".
 */
class ResponseArrayMapper : Function<JsonElement, JsonArray> {
    /**
     * Any reply that is not an array is read as an object.
     */
    override fun apply(response: JsonElement): JsonArray =
        if (response.isJsonArray) response.asJsonArray else response.asJsonObject.getAsJsonArray("Articles")
}
