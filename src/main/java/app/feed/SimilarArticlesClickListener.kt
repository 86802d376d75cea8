/*
 * Calls onSimilarArticles with only the bound article; the clicked view is ignored.
 */
package app.feed

import android.view.View
import app.article2.Article
import listeners.ArticleListener

/**
 * A click on an item's "more articles" counter asks for the articles like this one.
 */
class SimilarArticlesClickListener(
    val listener: ArticleListener,
    val article: Article
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onSimilarArticles(article)
    }
}
