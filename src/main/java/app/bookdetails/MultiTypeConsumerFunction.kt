/*
 * Serves either as a consumer that forwards each value to the wrapped function, or as a mapper
 * whose behaviour depends on kind. As a mapper it either applies a predicate or turns one JSON
 * page from a monitor feed into articles, storing the paging state on that feed.
 */
package app.bookdetails

import app.articles.MonitorFeed
import app.catalog.items.ShowMoreItem
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.IOException
import java.util.ArrayList

class MultiTypeConsumerFunction(
    private val kind: Int,
    private val payload: Any
) : Consumer<Any?>, Function<Any, Any> {
    override fun accept(t: Any?) {
        @Suppress("UNCHECKED_CAST")
        (payload as Function1<Any?, Unit>)(t)
    }

    // Kind 2 applies the wrapped predicate; any other kind parses a page of monitor feed articles
    override fun apply(t: Any): Any {
        if (kind == 2) {
            @Suppress("UNCHECKED_CAST")
            return (payload as Function1<Any, Boolean>)(t)
        }
        val fetcher = t as JsonElement
        val monitor = payload as MonitorFeed
        val json = fetcher.asJsonObject
        // A missing Articles field, or one that is not an array, falls through to the IOException
        // error single.
        if (json.has("Articles")) {
            val articles = json["Articles"]
            if (articles.isJsonArray) {
                val jsonArray = articles.asJsonArray
                // An empty page marks the feed as finished and returns only a show-more item.
                if (jsonArray.size() == 0) {
                    monitor.endReached = true
                    val list = ArrayList<Any>()
                    list.add(ShowMoreItem())
                    return Single.just(list)
                } else {
                    // Token must be present as a string, or this read throws. It is stored on the
                    // feed before the articles are parsed.
                    monitor.token = json["Token"].asString
                    return monitor.parseFeed(jsonArray, monitor.getExtraParams())
                }
            }
        }
        return Single.error<Any>(IOException("Something went wrong"))
    }
}
