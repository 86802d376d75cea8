/*
 * Gives each article item that has no region one chosen by the page selector and starts preloading
 * that page's online image with Glide. It then returns flowBlocks; the regions are set on the
 * articles in results in place.
 */
package app.articles

import app.di5.AppRoot as ServiceLocator
import com.bumptech.glide.Glide
import app.loader.LoaderFactory
import app.catalog.items.ArticleItem
import app.catalog.items.ListItem
import app.listeners.PageSelector
import java.util.concurrent.Callable

class LayoutLoader(
    private val results: List<ListItem>,
    private val pageSelector: PageSelector?,
    private val flowBlocks: List<ListItem>
) : Callable<List<ListItem>> {

    /** A bookmarks feed's items take the feed's page selector. */
    constructor(results: List<ListItem>, owner: BookmarksFeed, flowBlocks: List<ListItem>) :
        this(results, owner.pageSelector, flowBlocks)

    override fun call(): List<ListItem> {
        for (item in results) {
            if (item is ArticleItem) {
                val article = item.article
                if (article.region == null) {
                    // A null selector or a null pick leaves the article without a region and skips
                    // the preload.
                    val layout = pageSelector?.pickPage(article)
                    if (layout != null) {
                        article.region = layout
                        Glide.with(ServiceLocator.getInstance().context)
                                .load(LoaderFactory.createOnlineUrl(layout)).preload()
                    }
                }
            }
        }
        // The return value is flowBlocks, not results, so callers see the region changes only
        // through the shared article objects.
        return flowBlocks
    }
}
