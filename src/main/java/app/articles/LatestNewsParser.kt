package app.articles

import app.catalog.items.ListItem
import app.catalog.items.ShowMoreItem
import com.google.gson.JsonElement
import java.io.IOException

/**
 * Maps one page of the latest-news response to list items, recording the paging token and
 * end-of-feed state on the owning feed.
 */
class LatestNewsParser(val latestNews: LatestNewsFeed) : (JsonElement) -> ax.p_2<List<ListItem>> {

    override fun invoke(jsonElement: JsonElement): ax.p_2<List<ListItem>> {
        val jsonObject = jsonElement.asJsonObject
        if (jsonObject.has("items")) {
            // Assumes "meta" is present whenever "items" is; a missing "meta" makes this line
            // throw.
            val dataMeta = jsonObject.get("meta").asJsonObject
            // A null or absent lastToken leaves the previous token in place, so the next request
            // repeats it.
            if (dataMeta.has("lastToken") && !dataMeta["lastToken"].isJsonNull) {
                latestNews.token = dataMeta["lastToken"].asString
            }

            val jsonItems = jsonObject["items"]
            when {
                // A null items field marks the feed finished and yields a single ShowMoreItem
                // instead of an empty list.
                jsonItems.isJsonNull -> {
                    latestNews.finished = true
                    return ax.p_2.k(arrayListOf<ListItem>(ShowMoreItem()))
                }
                jsonItems.isJsonArray -> {
                    val items = jsonItems.asJsonArray

                    // An empty array is treated like a null one: finished, plus one ShowMoreItem.
                    if (items.size() == 0) {
                        latestNews.finished = true
                        return ax.p_2.k(arrayListOf<ListItem>(ShowMoreItem()))
                    }

                    return latestNews.parseFeed(items, latestNews.getExtraParams())
                        .u()
                }
            }
        }

        // Reached when "items" is missing or is neither null nor an array.
        return ox.m_2(hx.a_2.m_2(IOException("Something went wrong")))
    }
}
