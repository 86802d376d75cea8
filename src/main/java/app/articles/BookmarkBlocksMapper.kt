package app.articles

import app.catalog.items.ListItem
import app.downloads.NetworkUtils

/**
 * Keeps the offline result as-is; online, the layout is loaded through LayoutLoader with the
 * original result, the owner and the prepared blocks.
 */
class BookmarkBlocksMapper(val result: List<ListItem>, val owner: BookmarksFeed) : (List<ListItem>) -> ax.p_2<List<ListItem>> {
    override fun invoke(flowBlocks: List<ListItem>): ax.p_2<List<ListItem>> {
        return if (!NetworkUtils.isNetworkAvailable()) {
            ax.p_2.k(flowBlocks)
        } else
            ox.s_2<List<ListItem>>(LayoutLoader(result, owner, flowBlocks))
                .o(bx.a_2.a())
    }
}
