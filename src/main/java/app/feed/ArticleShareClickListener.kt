/*
 * Asks the ArticleListener to share the bound article on click, passing null as the first
 * argument.
 */
package app.feed

import android.view.View
import listeners.ArticleListener
import app.article2.Article

class ArticleShareClickListener(
    val listener: ArticleListener,
    val article: Article
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.shareArticle(null, article)
    }
}
