/*
 * Restores NightEditionCache's entries from the JSON list saved under "data". It does nothing when
 * the key is absent or Gson yields null.
 */
package app.catalog3

import android.content.Context

class SavedDataLoader(private val owner: NightEditionCache) : io.reactivex.functions.Action {
    override fun run() {
        val storage = owner.storage
        storage.context.getSharedPreferences("NightEditionStorage", Context.MODE_PRIVATE).getString("data", null)?.let {
            val token = ItemListTypeToken()
            // The token's type gives Gson the element type for the list.
            storage.gson.fromJson<List<Item>>(it, token.type)?.let { items ->
                owner.replaceEntries(items)
            }
        }
    }
}
