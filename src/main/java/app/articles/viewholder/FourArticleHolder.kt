/*
 * Binds a four-article group into one list row: bind casts the ListItem to ArticleGroupModel,
 * finds article1 to article4 in itemView, and passes slot k the article and options of items[k-1]
 * through ArticleBinder.bindArticle. No state is kept between calls, so unbind is empty.
 */
package app.articles.viewholder

import android.view.View
import android.view.ViewGroup
import app.catalog.items.ArticleGroupModel
import app.catalog.items.ListItem
import app.feed.ArticleBinder
import app.feed.BaseArticleViewHolder
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import app.bookmarks.Bookmarks
import listeners.ArticleListener

class FourArticleHolder(itemView: View) : BaseArticleViewHolder<ListItem>(itemView) {

    override fun bind(service: Service, model: ListItem, listener: ArticleListener, bookmarks: Bookmarks?, articlePreviewLayoutManager: PageSelector, mode: ArticleViewMode) {
        // A model that is not an ArticleGroupModel throws ClassCastException here.
        val model = model as ArticleGroupModel
        val view = itemView
        // If the layout lacks an id, ?.let skips that slot and leaves its items entry unread. A
        // present article4 needs at least four items, or the index throws after the earlier slots
        // are bound.
        val articleLayout1: ViewGroup? = view.findViewById(R.id.article1)
        articleLayout1?.let { ArticleBinder.bindArticle(listener, it, model.items[0].article, model.items[0].options) }
        val articleLayout2: ViewGroup? = view.findViewById(R.id.article2)
        articleLayout2?.let { ArticleBinder.bindArticle(listener, it, model.items[1].article, model.items[1].options) }
        val articleLayout3: ViewGroup? = view.findViewById(R.id.article3)
        articleLayout3?.let { ArticleBinder.bindArticle(listener, it, model.items[2].article, model.items[2].options) }
        val articleLayout4: ViewGroup? = view.findViewById(R.id.article4)
        articleLayout4?.let { ArticleBinder.bindArticle(listener, it, model.items[3].article, model.items[3].options) }
    }

    override fun unbind() {}

    companion object {
        const val viewType = 0
    }
}
