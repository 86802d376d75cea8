package oem.hub

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bookmarks.Bookmarks
import app.articles.BookmarksFeed
import app.feed.BaseAdapter2
import app.feed.BaseArticleViewHolder
import app.home.adapter.PublicationsHomeViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import libraryitems.VideosItem
import listeners.ArticleListener
import quareto.VideoCollectionAdapter
import quareto.VideoGridRssAdapter

class HubClickRelay(val adapter: OemHubFlowAdapter): FeedAdapter.ViewClickListener {

    /**
     * Returns Unit when no listener is set, so clicks are dropped until clickListener is assigned.
     */
    override fun onClick(view: View) = adapter.clickListener?.onItemClick(view) ?: Unit
}

/**
 * The holders of the OEM home and library lists: a publications row is the publications carousel,
 * whose cover clicks go to [clickListener], and a videos row is the collection's video cards;
 * every other row is the feed's own holder.
 */
class FeedAdapter(val compact: Boolean) : BaseAdapter2() {

    interface ViewClickListener {
        fun onClick(view: View)
    }

    var clickListener: ViewClickListener? = null

    override fun createViewHolder(parent: ViewGroup?, type: Int): BaseArticleViewHolder<*> = when (type) {
        PUBLICATIONS_ROW -> {
            val view = PublicationsHomeView(parent!!.context)
            view.listener = object : PublicationsHomeView.ItemListener {
                override fun onItemClick(v: View) {
                    clickListener?.onClick(v)
                }

                override fun onItemLongClick(v: View) {}
            }
            PublicationsHomeViewHolder(view)
        }
        VideosItem.TYPE -> VideosRowHolder(RecyclerView(parent!!.context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        })
        else -> super.createViewHolder(parent, type)
    }

    companion object {
        /** The view type of a publications row (its item's own type is shared with ad rows). */
        const val PUBLICATIONS_ROW = 1004
    }
}

/** A row of the collection's video cards, read from the collection's feed. */
class VideosRowHolder(private val list: RecyclerView) : BaseArticleViewHolder<VideosItem>(list) {
    override fun bind(service: Service, model: VideosItem, listener: ArticleListener, bookmarks: Bookmarks?, layoutManager: PageSelector, mode: ArticleViewMode) {
        val data = model.data
        val current = (list.adapter as? VideoCollectionAdapter)?.feed as? BookmarksFeed
        // A rebind of the same collection keeps the cards already loaded.
        if (current != null && current.collection == data.collection) return
        val feed = BookmarksFeed(service, data.profileId, data.collection)
        list.adapter = VideoCollectionAdapter(feed, listener, VideoGridRssAdapter(), layoutManager, ArticleViewMode.TopNews)
    }
}
