/*
 * Keeps the listener and article from construction and passes both, plus the clicked view, to
 * onArticleClick on every click.
 */
package app.feed

import android.view.View
import app.article2.Article
import listeners.ArticleListener

/**
 * A click on a bound feed item: the article goes to the listener with the clicked view.
 */
class ArticleItemClickListener(
    val listener: ArticleListener,
    val article: Article
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onArticleClick(article, v)
    }
}
