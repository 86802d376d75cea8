package app.articles

import app.catalog.items.ListItem
import com.evsanor.pressreader.android.core.Service

/**
 * Feed with no content; each fetch yields an empty list.
 */
class EmptyFeed(service: Service?) : BaseFeed(service) {
    override fun fetchPage(): ax.p_2<List<ListItem>> {
        return ax.p_2.k(ArrayList())
    }

    override fun reset() {

    }

    override fun hasMore(): Boolean = true
    override fun getSourceName(): String = ""
}
