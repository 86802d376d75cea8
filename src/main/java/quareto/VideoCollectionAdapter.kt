package quareto

import app.articles.BookmarksFeed
import app.collectiondialog.ArticlePreviewState
import app.feed.BaseAdapter2
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import listeners.ArticleListener

/** The article list of a video collection, laid out by the given holder factory. */
class VideoCollectionAdapter(
    feed: BookmarksFeed,
    articleListener: ArticleListener,
    listLayoutView: BaseAdapter2,
    pageSelector: PageSelector,
    homeFeedDisplayMode: ArticleViewMode
) : ArticlePreviewState(feed, articleListener, listLayoutView, pageSelector, homeFeedDisplayMode) {

    /** The page selector that picks each article's picture region. */
    var pageSelector: PageSelector
        get() = blockFactory
        set(value) {
            blockFactory = value
        }
}
