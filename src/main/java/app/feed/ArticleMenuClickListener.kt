/*
 * Forwards a click to the listener's article-menu callback, passing null as the first argument and
 * the captured article.
 */
package app.feed

import android.view.View
import app.article2.Article
import listeners.ArticleListener

internal class ArticleMenuClickListener(private val listener: ArticleListener, private val article: Article) :
    View.OnClickListener {
    override fun onClick(view: View) {
        listener.onArticleMenu(null, article)
    }
}
