/*
 * Turns a tag search response into interests, returning an empty list when the response is not a
 * JSON object or has no items key.
 */
package app.position

import catalog2.Interest
import com.google.gson.JsonElement
import json.JsonUtils

class TagListMapper(private val repository: TagRepository) :
    (JsonElement) -> List<Interest> {

    override fun invoke(result: JsonElement): List<Interest> {
        val list = mutableListOf<Interest>()
        val data = result.takeIf { it.isJsonObject }?.asJsonObject ?: return list

        if (data.has("items")) {
            // Unlike a missing key, an items value that is not an array is not treated as empty;
            // asJsonArray throws to the caller.
            val items = data["items"].asJsonArray
            for (item in items) {
                // The run block only scopes the lookup, and its early returns yield null for a
                // rejected item.
                val interest = repository.run {
                    if (!item.isJsonObject) return@run null
                    item.asJsonObject.run {
                        // The defaults of -1 and null make a missing id or name fail the check
                        // below, so items without a positive id and a display name are skipped;
                        // description and imageId stay optional.
                        val id = JsonUtils.getInt(this, "id", -1)
                        val name = JsonUtils.getString(this, "displayName", null)
                        if (id <= 0 || name == null) return@run null
                        Interest(
                            name = name,
                            id = id,
                            description = JsonUtils.getString(this, "description", null),
                            imageId = JsonUtils.getString(this, "imageId", null)
                        )
                    }
                }
                interest?.also { list.add(it) }
            }
        }

        return list
    }
}
