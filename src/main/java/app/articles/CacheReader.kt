/*
 * Reads back every row stored under the owner's cache name and returns the saved article JSON of
 * each row as one array, in cursor order.
 */
package app.articles

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.util.concurrent.Callable

class CacheReader(private val owner: CachedProvider<*>) : Callable<JsonArray> {
    override fun call(): JsonArray {
        val result = JsonArray()
        owner.articleStore.databaseHelper.database.query(
            "articles",
            null,
            "collection_id='" + owner.cacheFileName + "'",
            null,
            null,
            null,
            null
        ).use { cursor ->
            cursor?.run {
                // A null cursor leaves the array empty, and use closes the cursor either way.
                while (moveToNext()) {
                    // A row whose article_json fails to parse throws out of call(); CachedProvider
                    // turns that error into an empty page.
                    val article = JsonParser.parseString(getString(getColumnIndex("article_json")))
                        .asJsonObject
                    result.add(article)
                }
            }
        }
        return result
    }
}
