/*
 * Maps one bookmarks page response into list items for the owner feed. Along the way it records
 * the paging token and detects when the feed has ended.
 */
package app.articles

import com.google.gson.JsonElement
import io.reactivex.Observable
import app.catalog.items.ListItem
import app.catalog.items.ShowMoreItem
import java.io.IOException

class PageResponseMapper(private val owner: BookmarksFeed) :
    (JsonElement) -> Observable<MutableList<ListItem>> {
    override fun invoke(response: JsonElement): Observable<MutableList<ListItem>> {
        val json = response.asJsonObject
        // A response without "Items" is an error. When "Items" is present, "Meta" is read as an
        // object, and a present, non-null LastToken becomes the next start token.
        if (json.has("Items")) {
            val meta = json["Meta"].asJsonObject
            if (meta.has("LastToken") && !meta["LastToken"].isJsonNull) {
                owner.startToken = meta["LastToken"].asString
            }
            val itemsJson = json["Items"]
            if (!itemsJson.isJsonArray) {
                return Observable.error<MutableList<ListItem>>(IOException("Something went wrong"))
            }
            val array = itemsJson.asJsonArray

            // An empty page marks the feed finished and yields either an empty list or a single
            // ShowMoreItem when the feed is enabled.
            if (array.size() == 0) {
                owner.finished = true
                val result = mutableListOf<ListItem>()
                if (owner.enabled) {
                    result.add(ShowMoreItem())
                }
                return Observable.just(result)
            } else {
                // Otherwise the items are parsed with the feed's extra params and then passed
                // through SkipLoadedFilter.
                return owner.parseFeed(array, owner.getExtraParams())
                    .map<MutableList<ListItem>>(SkipLoadedFilter(owner))
                    .toObservable()
            }
        }
        return Observable.error<MutableList<ListItem>>(IOException("Something went wrong"))
    }
}
