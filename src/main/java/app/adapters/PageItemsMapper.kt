/*
 * Used as an RxJava map step: each page is added to the feed through addData as a side effect,
 * then emitted downstream as the same list object.
 */
package app.adapters

import app.articles.BaseFeed
import app.catalog.items.ListItem
import io.reactivex.functions.Function

/**
 * Records a fetched page's items in the feed's loaded data and passes the page on.
 */
class PageItemsMapper(private val feed: BaseFeed) : Function<List<ListItem>, List<ListItem>> {
    override fun apply(items: List<ListItem>): List<ListItem> {
        feed.addData(items)
        return items
    }
}
