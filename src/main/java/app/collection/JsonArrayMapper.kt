/*
 * Parses a JSON array into a HomeFeed; Gson's asJsonArray throws for any non-array element.
 */
package app.collection

import articles2.HomeFeed
import com.google.gson.JsonElement

internal object JsonArrayMapper : (JsonElement) -> HomeFeed {
    override fun invoke(element: JsonElement): HomeFeed {
        return HomeFeed.parse(element.asJsonArray)
    }
}
