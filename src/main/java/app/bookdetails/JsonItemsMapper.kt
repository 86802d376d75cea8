/*
 * Adapts one target object to RxJava's Consumer and Function interfaces, choosing behaviour by
 * kind. For every kind, accept calls the target as a function. For kind 2, apply does the same;
 * for any other kind, it treats the target as a SearchFeed and turns one JSON response into an
 * Observable of feed items.
 */
package app.bookdetails

import app.articles.SearchFeed
import app.catalog.items.ShowMoreItem
import app.catalog.items.SpaceItem
import com.google.gson.JsonElement
import io.reactivex.Observable
import java.io.IOException

@Suppress("UNCHECKED_CAST")
class JsonItemsMapper(private val kind: Int, private val target: Any) :
    io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any, Any?>
{
    override fun accept(t: Any?) {
        when (kind) {
            0 -> (target as Function1<Any?, Any?>)(t)
            else -> (target as Function1<Any?, Any?>)(t)
        }
    }

    override fun apply(t: Any) = when (kind) {
        2 -> (target as Function1<Any?, Any?>).invoke(t)
        else -> {
            val searchFeed = target as SearchFeed
            val json = ((t as JsonElement)).asJsonObject
            if (json.has("Items"))
            {
                val jArr = json.get("Items")
                if (jArr.isJsonArray && jArr.asJsonArray.size() > 0)
                {
                    // page grows only when a non-empty page arrives, and before parseFeed runs.
                    searchFeed.page++
                    searchFeed.parseFeed(jArr.asJsonArray, searchFeed.getExtraParams()).toObservable()
                }
                else
                {
                    // No more items: the feed is finished, emit a trailing placeholder item
                    searchFeed.finished = true

                    val items = ArrayList<Any>()
                    // page 0 means no page has returned items, so an empty first response gets a
                    // SpaceItem and a later empty one a ShowMoreItem.
                    if (searchFeed.page == 0)
                    {
                        items.add(SpaceItem())
                    }
                    else
                    {
                        items.add(ShowMoreItem())
                    }

                    Observable.just(items)
                }
            }
            else
            {
                // A response without an Items key becomes an error emission instead of a thrown
                // exception.
                Observable.error(IOException("Something went wrong"))
            }
        }
    }
}
