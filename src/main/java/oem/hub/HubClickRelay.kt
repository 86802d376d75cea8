package oem.hub

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bookmarks.Bookmarks
import app.articles.BookmarksFeed
import app.feed.ViewHolderFactory
import app.feed.BaseArticleViewHolder
import app.home.adapter.PublicationsHomeViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import app.handlers.MyLibraryViewModel
import app.library.LibraryItem
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.mylibrary.DownloadedView
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryThumbnailView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.dialog.LibraryItemPreview
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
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
class FeedAdapter(val compact: Boolean) : ViewHolderFactory() {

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

/**
 * The downloaded issues as library tiles of the size and base URL the library model worked out; each
 * tile follows the model's selection and edit mode, and a long click selects it.
 */
class DownloadedItemsAdapter(val model: MyLibraryViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: List<LibraryItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        TileHolder(MyLibraryThumbnailView(parent.context, null).apply {
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }).also { model.disposables.add(it.subscriptions) }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A rebound tile drops the subscriptions of the item it showed before.
        val subscriptions = (holder as TileHolder).subscriptions.apply { clear() }
        (holder.itemView as ThumbnailView).bindModel(
            LibraryItemPreview(items[position], subscriptions, model.query.orEmpty(), model.position, model.total,
                model.selectedItemsSubject, model.editModeSubject)
        )
    }

    /** A tile and the subscriptions of the item it shows. */
    class TileHolder(view: View) : RecyclerView.ViewHolder(view) {
        val subscriptions = CompositeDisposable()
    }
}
