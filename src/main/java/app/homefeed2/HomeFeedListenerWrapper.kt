/*
 * Forwards each ArticleListener callback it overrides, unchanged, to the wrapped listener. A
 * home-feed adapter can therefore hold its own listener object while clicks, shares, bookmarks,
 * paging and loading signals still reach the same handler. Nothing is filtered, reordered or
 * altered: each override passes its arguments straight through and adds no behaviour of its own.
 */
package app.homefeed2

import android.view.View
import articles2.PageSet
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

/**
 * The wrapped listener is public and fixed at construction. The wrapper holds no other state, so
 * its behaviour depends entirely on that instance.
 */
class HomeFeedListenerWrapper(
    val listener: listeners.ArticleListener
) : listeners.ArticleListener {
    override fun onArticleClick(mArticle: app.article2.Article, view: View?) {
        listener.onArticleClick(mArticle, view)
    }

    override fun onRetry() {
        listener.onRetry()
    }

    override fun onArticleOpen(article: app.article2.Article) {
        listener.onArticleOpen(article)
    }

    override fun onSectionClick(section: HomeFeedSection) {
        listener.onSectionClick(section)
    }

    override fun onArticleShare(article: app.article2.Article) {
        listener.onArticleShare(article)
    }

    override fun onArticleBookmark(article: app.article2.Article) {
        listener.onArticleBookmark(article)
    }

    override fun onArticleComment(article: app.article2.Article, comment: articles2.Comment?) {
        listener.onArticleComment(article, comment)
    }

    override fun onLoadMore() {
        listener.onLoadMore()
    }

    override fun onPageSetClick(pageSet: PageSet, anchor: View) {
        listener.onPageSetClick(pageSet, anchor)
    }

    override fun onNewspaperClick(newspaperInfo: NewspaperInfo) {
        listener.onNewspaperClick(newspaperInfo)
    }

    override fun onArticleHide(article: app.article2.Article) {
        listener.onArticleHide(article)
    }

    override fun onArticleTag(s: String?, article: app.article2.Article) {
        listener.onArticleTag(s, article)
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        listener.onLoadingChanged(isLoading)
    }

}
