/*
 * Forwards a click to the listener's article-action callback with the article captured at
 * construction.
 */
package app.feed

import android.view.View
import app.article2.Article
import listeners.ArticleListener

internal class ArticleActionClickListener(private val listener: ArticleListener, private val article: Article) :
    View.OnClickListener {
    override fun onClick(view: View) {
        listener.onArticleAction(article)
    }
}
