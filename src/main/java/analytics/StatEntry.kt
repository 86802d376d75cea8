/*
 * Serializes one reading-map record to a Gson object.
 */
package analytics

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import readingmap.ReadingMapData

/** What one screen showed ([data]) from [start] (epoch ms) for [duration] ms. */
class StatEntry(val data: ReadingMapData, val start: Long, val duration: Long) {

    fun toJson(): JsonObject {
        val items = JsonArray()
        for (item in data.items) {
            items.add(JsonObject().apply {
                addProperty("title", item.title)
                addProperty("x", item.x)
                addProperty("y", item.y)
                addProperty("complete", item.complete)
                addProperty("byline", item.byline)
                addProperty("language", item.language)
                // The item's json is nested as a JSON element, not a string, while the other
                // fields become simple properties.
                add("json", item.json)
            })
        }
        // The result holds start and duration as numbers, then items as an array in data.items
        // order.
        return JsonObject().apply {
            addProperty("start", start)
            addProperty("duration", duration)
            add("items", items)
        }
    }
}
