/*
 * Maps a JSON response to its "collections" array; a non-object element throws, and a missing key
 * gives null.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import com.google.gson.JsonArray
import com.google.gson.JsonElement

object CollectionsExtractor : (JsonElement) -> JsonArray? {
    override fun invoke(jsonElement: JsonElement): JsonArray? {
        val json = jsonElement.asJsonObject
        return json.getAsJsonArray("collections")
    }
}
