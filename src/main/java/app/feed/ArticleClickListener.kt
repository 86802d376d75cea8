/*
 * Opens the bound article through the ArticleListener when the view is clicked.
 */
package app.feed

import android.view.View
import listeners.ArticleListener
import app.article2.Article

class ArticleClickListener(
    val listener: ArticleListener,
    val article: Article
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.openArticle(article)
    }
}
