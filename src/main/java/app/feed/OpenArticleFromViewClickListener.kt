/*
 * Behaves like ArticleItemClickListener, but its fields are private and the class is internal, so
 * only this module can create it.
 */
package app.feed

import android.view.View
import app.article2.Article
import listeners.ArticleListener

/**
 * Forwards a click to onArticleClick with the bound article and the clicked view.
 */
internal class OpenArticleFromViewClickListener(private val listener: ArticleListener, private val article: Article) :
    View.OnClickListener {
    override fun onClick(view: View) {
        listener.onArticleClick(article, view)
    }
}
