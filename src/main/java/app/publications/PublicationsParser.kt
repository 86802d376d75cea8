/*
 * Turns a JSON answer into a list of cid strings. It accepts a bare array or an object with an
 * Items array; anything else gives an empty list.
 */
package app.publications

import com.google.gson.JsonElement

/**
 * Reads the cids of a publications-list answer: an array whose entries are cids, or publications
 * that carry theirs under "cid" (or "CID").
 */
class PublicationsParser {

    fun parse(json: JsonElement): List<String> {
        val array = when {
            json.isJsonArray -> json.asJsonArray
            json.isJsonObject && json.asJsonObject.get("Items")?.isJsonArray == true -> json.asJsonObject.getAsJsonArray("Items")
            else -> return emptyList()
        }
        // Entries that are neither primitives nor objects with a primitive cid are dropped, and
        // "cid" wins over "CID": ["a", {"CID": "b"}, {}] gives [a, b].
        return array.mapNotNull { entry ->
            when {
                entry.isJsonPrimitive -> entry.asString
                entry.isJsonObject -> (entry.asJsonObject.get("cid") ?: entry.asJsonObject.get("CID"))?.takeIf { it.isJsonPrimitive }?.asString
                else -> null
            }
        }
    }

    companion object {
        @JvmField
        val instance = PublicationsParser()
    }
}
