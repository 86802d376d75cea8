/*
 * Click handler that ignores the clicked view and calls listener.onArticleClicked with the article
 * of the ArticleItem captured at construction.
 */
package app.articles.viewholder

import android.view.View
import app.catalog.items.ArticleItem
import listeners.ArticleListener

class ModelClickListener(val listener: ArticleListener, val model: ArticleItem) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.onArticleClicked(model.article)
    }
}
