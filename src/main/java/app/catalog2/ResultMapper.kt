/*
 * Maps JSON results by mode. Mode 0 turns an array of objects into their CID strings. Any other
 * mode parses the JsonArray in a pair's second value into a HomeFeed keyed by the pair's first
 * value.
 */
package app.catalog2

import articles2.HomeFeed
import com.google.gson.JsonElement

class ResultMapper(private val mode: Int) : (Any) -> Any? {
    override fun invoke(o: Any) = when(this.mode) {
        0 -> {
            val jsonElement = o as JsonElement
            // A non-array element yields an empty list rather than failing.
            if (jsonElement.isJsonArray) {
                val array = jsonElement.asJsonArray
                val result: ArrayList<String> = ArrayList<String>(
                    array.size()
                )
                for (item in array) {
                    val jo = item.asJsonObject
                    // Each item must be an object with a CID member, or this throws.
                    result.add(jo
                        .get("CID")
                        .asString)
                }
                result
            } else listOf<String>()
        }
        else -> {
            val pair = o as Pair<*, *>
            val result = HomeFeed.parse((pair.second as JsonElement).asJsonArray)
            result.key = pair.first as String
            result
        }
    }

    companion object {
        val cidsMapper = ResultMapper(0)
        val tokenMapper = ResultMapper(1)
    }
}
