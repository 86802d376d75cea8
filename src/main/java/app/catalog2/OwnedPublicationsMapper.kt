/*
 * Maps a JSON response to an ItemList whose items are the strings of its ownedPublications array,
 * kept in order; an empty array gives an empty list.
 */
package app.catalog2

import io.reactivex.functions.Function as Function2
import json.JsonUtils
import app.model.ItemList
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import java.util.ArrayList

class OwnedPublicationsMapper : Function2<JsonElement, Any> {
    override fun apply(input: JsonElement): Any {
        val ownedItems = ItemList()
        val items: JsonArray = JsonUtils.getArray("ownedPublications", input)
        ownedItems.items = if (items.isJsonNull || items.size() == 0) {
            ArrayList<String>(0)
        } else {
            val cids = ArrayList<String>(items.size())
            for (i in 0 until items.size()) {
                cids.add(items[i].asString)
            }
            cids
        }
        return ownedItems
    }

    companion object {
        @JvmStatic
        fun combineHash(hash: Int, multiplier: Int, value: Long): Int {
            return (value.hashCode() + hash) * multiplier
        }
    }
}
