/*
 * Second step of BookmarksFeed.prepareItems: offline it passes the prepared blocks through;
 * otherwise it runs LayoutLoader on the main thread with the raw page, the feed and the blocks.
 */
package app.articles

import app.catalog.items.ListItem
import app.downloads.NetworkUtils

class BookmarkBlocksMapper(val result: List<ListItem>, val owner: BookmarksFeed) : (List<ListItem>) -> io.reactivex.Observable<List<ListItem>> {
    override fun invoke(flowBlocks: List<ListItem>): io.reactivex.Observable<List<ListItem>> {
        return if (!NetworkUtils.isNetworkAvailable()) {
            io.reactivex.Observable.just(flowBlocks)
        } else
            io.reactivex.Observable.fromCallable(LayoutLoader(result, owner, flowBlocks))
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
    }
}
