/*
 * Turns a JSON array of item objects into CatalogItem values, each built from a cid string, an
 * optional date and optional integer w and h fields. Null or non-array input returns an empty
 * list. Each element is parsed in its own try block, and any failure is logged to Logger2 under
 * the CatalogService tag before the loop moves on to the next element.
 */
package app.catalog2

import app.catalog.CatalogItem
import app.logging.Logger2
import com.google.gson.JsonElement
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Parser for the catalog items JSON array.  */
class CatalogItemsParser : (JsonElement?) -> List<CatalogItem> {
    /**
     * Parses the catalog items of a JSON array.
     *
     * @param response The catalog items json array.
     * @return The parsed catalog items; items that fail to parse are skipped.
     */
    override operator fun invoke(response: JsonElement?): List<CatalogItem> {
        val items: MutableList<CatalogItem> = ArrayList()
        if (response != null && response.isJsonArray) {
            // One formatter serves the whole array, and its yyyyMMdd pattern matches the d field
            // once dashes are removed, so YYYY-MM-DD and YYYYMMDD both parse.
            val dateFormat: DateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
            val array = response.asJsonArray
            if (array != null) {
                for (i in 0 until array.size()) {
                    val item = array[i].asJsonObject
                    try {
                        val cid = item.getAsJsonPrimitive("cid").asString
                        // A key that holds JSON null yields null. A missing key makes item["w"]
                        // null, so the isJsonNull call throws and the catch below skips the
                        // element; h and d behave the same way.
                        val w =
                            if (item["w"].isJsonNull) null else item.getAsJsonPrimitive("w").asInt
                        val h =
                            if (item["h"].isJsonNull) null else item.getAsJsonPrimitive("h").asInt
                        var date: Date? = null
                        if (!item["d"].isJsonNull) {
                            date = dateFormat.parse(item.getAsJsonPrimitive("d").asString.replace("-", ""))
                        }
                        items.add(
                            CatalogItem(
                                cid,
                                date,
                                w,
                                h
                            )
                        )
                    } catch (e: Throwable) {
                        Logger2.setTag("CatalogService")
                        Logger2.error(e)
                    }
                }
            }
        }
        // Always returns a list, which is empty rather than null when nothing could be parsed.
        return items
    }

    companion object {
        @JvmField
        val instance = CatalogItemsParser()
    }
}
