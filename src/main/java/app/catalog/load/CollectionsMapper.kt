/*
 * An RxJava mapping function that takes the raw response, which must be a JsonArray, and builds a
 * new list in the array's order. The parser is passed in, so any (JsonObject) -> Article can
 * decode the Data objects.
 */
package app.catalog.load

import app.article2.Article
import app.catalog.items.ArticleItem
import app.catalog.items.ListItem
import app.logging.Logger2
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.functions.Function
import json.JsonUtils

/**
 * Turns a feed's item array into list items: each article entry (Type 1) that carries its Data
 * becomes an ArticleItem. Entries of other types, and articles that fail to parse, are left out.
 */
class CollectionsMapper(private val parser: (JsonObject) -> Article) : Function<Any, List<ListItem>> {
    override fun apply(items: Any): List<ListItem> {
        val result = ArrayList<ListItem>()
        // An input that is not an array throws ClassCastException out of apply, which ends the
        // stream.
        for (element in items as JsonArray) {
            val item = element.asJsonObject
            // Both key casings are read; an entry with no type key is skipped.
            val type = (item["Type"] ?: item["type"])?.asInt
            val data = JsonUtils.getObject(item, "Data", "data")
            if (type == 1 && data != null) {
                try {
                    result.add(ArticleItem(parser(data)))
                } catch (e: RuntimeException) {
                    Logger2.log(e)
                }
            }
        }
        return result
    }
}
