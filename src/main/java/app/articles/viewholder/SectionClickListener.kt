/*
 * Forwards any click to listener.onArticleClicked with the article of the ArticleItem given at
 * construction; the view argument is not consulted.
 */
package app.articles.viewholder

import android.view.View
import app.catalog.items.ArticleItem
import listeners.ArticleListener

class SectionClickListener(val listener: ArticleListener, val model: ArticleItem) : View.OnClickListener {

    override fun onClick(v: View) {
        listener.onArticleClicked(model.article)
    }
}
