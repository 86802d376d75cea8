package oem.hub

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bookmarks.Bookmarks
import app.di5.AppRoot
import app.articles.BookmarksFeed
import app.feed.BaseAdapter2
import app.feed.BaseArticleViewHolder
import app.home.adapter.PublicationsHomeViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import app.handlers.MyLibraryViewModel
import app.library.LibraryItem
import app.router.Navigator
import book.MyLibraryBook
import app.tile.RoundedTile
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.mylibrary.DownloadedView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import io.reactivex.android.schedulers.AndroidSchedulers
import listitems.BookmarksItem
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
        // The library's downloaded issues row (BookmarksItem).
        1002 -> DownloadedRowHolder(DownloadedView(parent!!.context, null))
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

/**
 * The library's downloaded issues: the library model's items as thumbnails in the downloads view,
 * each as wide as a column of the screen's width; the model works out the height and the
 * thumbnails' base URL as it loads them.
 */
class DownloadedRowHolder(private val view: DownloadedView) : BaseArticleViewHolder<BookmarksItem>(view) {
    override fun bind(service: Service, model: BookmarksItem, listener: ArticleListener, bookmarks: Bookmarks?, layoutManager: PageSelector, mode: ArticleViewMode) =
        view.showItems(model.vmmodel)
}

/** The library model's items in the downloads view (the library's row and its full bookshelf). */
fun DownloadedView.showItems(model: MyLibraryViewModel) {
    val list = downloadsRecyclerView ?: return
    // A rebind of the same model keeps the items already loaded.
    if ((list.adapter as? DownloadedItemsAdapter)?.model == model) return
    val adapter = DownloadedItemsAdapter(model)
    list.adapter = adapter
    bindModel(model)
    val metrics = resources.displayMetrics
    val shortSide = minOf(metrics.widthPixels, metrics.heightPixels)
    val longSide = maxOf(metrics.widthPixels, metrics.heightPixels)
    model.disposables.add(model.loadItems(metrics.widthPixels / columns, shortSide, longSide)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { adapter.items = it })
}

/** The downloaded issues as thumbnails of the size and base URL the library model worked out. */
class DownloadedItemsAdapter(val model: MyLibraryViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** Opens a book tile's book (its tile hands it on as its downloader). */
    private val openBookHelper = AppRoot.getInstance().createHomeEntry()

    var items: List<LibraryItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(ThumbnailView(parent.context, null).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as ThumbnailView).bindModel(
            object : RoundedTile(items[position], model.disposables, model.query.orEmpty(), model.position, model.total, mode = NewspaperFilter.ViewMode.Downloaded) {
                override fun getDownloader() = openBookHelper

                // A book opens through the helper, as the library's book tile (LibraryItemPreview) opens it.
                override fun bindView(context: Context, view: View, autoDownload: Boolean) = (newspaper as? MyLibraryBook)?.libraryBook
                    ?.let { openBookHelper.openBookNow(it, context as Activity, Navigator.ContextLookup.getRouterRoot(context), subscription) }
                    ?: super.bindView(context, view, autoDownload)
            }
        )
    }
}
