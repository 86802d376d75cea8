/*
 * Calls onArticleComment with the bound article and a null comment; the clicked view is not passed
 * on.
 */
package app.feed

import android.view.View
import app.article2.Article
import listeners.ArticleListener

/**
 * A click on an item's comment counter opens the article's comments.
 */
class ArticleReplyClickListener(
    val listener: ArticleListener,
    val article: Article
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onArticleComment(article, null)
    }
}
