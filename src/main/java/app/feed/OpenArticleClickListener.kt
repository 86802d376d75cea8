/*
 * Uses the one-argument onArticleClick, so unlike ArticleItemClickListener the clicked view is not
 * passed on.
 */
package app.feed

import android.view.View
import app.article2.Article
import listeners.ArticleListener

/**
 * Opens the bound article on click.
 */
class OpenArticleClickListener(val listener: ArticleListener, val article: Article) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onArticleClick(article)
    }
}
