/*
 * Subclasses set token and endReached while they load; hasMore and reset read and clear them.
 */
package app.articles

import com.evsanor.pressreader.android.core.Service

/**
 * A feed read from the server page by page: token asks for the page after the last one, and
 * endReached is set once an empty page has come.
 */
abstract class FeedSource(service: Service?) : BaseFeed(service) {
    @JvmField
    var token: String? = null

    @JvmField
    var endReached = false

    override fun hasMore(): Boolean = !endReached

    /**
     * Clearing both makes the next load start again from the first page.
     */
    override fun reset() {
        token = null
        endReached = false
    }
}
