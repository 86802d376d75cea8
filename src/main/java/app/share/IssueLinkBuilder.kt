/*
 * Pairs a received link with the string under the JSON object's "issue" key, with the issue first.
 */
package app.share

import com.google.gson.JsonElement

class IssueLinkBuilder(val json: JsonElement) : (String) -> Pair<Any, Any?> {

    override operator fun invoke(link: String): Pair<Any, Any?> {
        val newspaper = json.asJsonObject.get("issue").asString
        return Pair(newspaper, link)
    }
}
