/*
 * Turns a latest-news reply into list items for its LatestNewsFeed, storing the paging token and
 * the end-of-feed flag on that feed.
 */
package app.articles

import app.catalog.items.ListItem
import app.catalog.items.ShowMoreItem
import com.google.gson.JsonElement
import java.io.IOException

class LatestNewsParser(val latestNews: LatestNewsFeed) : (JsonElement) -> io.reactivex.Observable<List<ListItem>> {

    override fun invoke(jsonElement: JsonElement): io.reactivex.Observable<List<ListItem>> {
        val jsonObject = jsonElement.asJsonObject
        if (jsonObject.has("items")) {
            // Whenever a reply has items it must also carry a meta object, because meta is read
            // without a check.
            val dataMeta = jsonObject.get("meta").asJsonObject
            if (dataMeta.has("lastToken") && !dataMeta["lastToken"].isJsonNull) {
                // The token is stored before the items are checked, so an empty last page still
                // advances it.
                latestNews.token = dataMeta["lastToken"].asString
            }

            val jsonItems = jsonObject["items"]
            when {
                jsonItems.isJsonNull -> {
                    latestNews.finished = true
                    return io.reactivex.Observable.just(arrayListOf<ListItem>(ShowMoreItem()))
                }
                jsonItems.isJsonArray -> {
                    val items = jsonItems.asJsonArray

                    if (items.size() == 0) {
                        latestNews.finished = true
                        return io.reactivex.Observable.just(arrayListOf<ListItem>(ShowMoreItem()))
                    }

                    return latestNews.parseFeed(items, latestNews.getExtraParams())
                        .toObservable()
                }
            }
        }

        // Reached when items is missing, or is neither null nor an array.
        return io.reactivex.Observable.error((IOException("Something went wrong")))
    }
}
