/*
 * Shows a video collection's articles as video cards: VideoCollectionAdapter is the feed adapter,
 * VideoGridRssAdapter the holder factory that makes a VideoCardHolder for article rows, and
 * VideoCardHolder binds a headline and a thumbnail loaded with Glide.
 */
package quareto

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.articles.BookmarksFeed
import app.bookmarks.Bookmarks
import app.catalog.items.ArticleItem
import app.feed.BaseArticleViewHolder
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import app.collectiondialog.ArticlePreviewState
import app.feed.ViewHolderFactory
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import listeners.ArticleListener

/** The article list of a video collection, laid out by the given holder factory. */
class VideoCollectionAdapter(
    feed: BookmarksFeed,
    articleListener: ArticleListener,
    listLayoutView: ViewHolderFactory,
    pageSelector: PageSelector,
    homeFeedDisplayMode: ArticleViewMode
) : ArticlePreviewState(feed, articleListener, listLayoutView, pageSelector, homeFeedDisplayMode) {

    /** The page selector that picks each article's picture region. */
    var pageSelector: PageSelector
        get() = blockFactory
        set(value) {
            // pageSelector is only a view onto the inherited blockFactory; reading or setting it
            // reads or sets that field, so the two can never differ.
            blockFactory = value
        }
}

/** The holders of a video collection: each article row is a video card; other rows are the feed's. */
class VideoGridRssAdapter : ViewHolderFactory() {
    /**
     * parent is asserted non-null for the video types, so a null parent with one of those types
     * throws.
     */
    override fun createViewHolder(parent: ViewGroup?, type: Int): BaseArticleViewHolder<*> = when (type) {
        // ITEM_ARTICLE and the types 101 to 106 all get the same video card; every other type
        // falls back to the base factory's holder.
        ArticleItem.ITEM_ARTICLE, 101, 102, 103, 104, 105, 106 ->
            VideoCardHolder(LayoutInflater.from(parent!!.context).inflate(R.layout.video_card, parent, false))
        else -> super.createViewHolder(parent, type)
    }
}

/** A video's picture and its article's title; a tap opens the article (the screen plays the video). */
class VideoCardHolder(view: View) : BaseArticleViewHolder<ArticleItem>(view) {
    /**
     * Both ids must exist in video_card, the layout the factory inflates for these holders.
     */
    private val image: ImageView = view.findViewById(R.id.video_card_image)
    private val title: TextView = view.findViewById(R.id.video_card_title)

    override fun bind(service: Service, model: ArticleItem, listener: ArticleListener, bookmarks: Bookmarks?, layoutManager: PageSelector, mode: ArticleViewMode) {
        val article = model.article
        // A missing headline sets null, which leaves the title empty.
        title.text = article.headline?.text
        // Glide ties the load to this image view, and a new load into the same view replaces the
        // previous one, which matters when holders are recycled.
        Glide.with(image).load(article.video?.thumbnailUrl).into(image)
        // The listener is set again on every bind, so a recycled holder opens the article it now
        // shows.
        itemView.setOnClickListener { listener.onArticleOpened(article) }
    }
}
