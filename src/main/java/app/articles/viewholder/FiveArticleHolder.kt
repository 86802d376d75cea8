/*
 * Binds a five-article group into one list row: bind casts the ListItem to ArticleGroupModel,
 * finds the child layouts article1 to article5 inside itemView, and fills slot k from the article
 * and options of items[k-1]. The first slot goes through ArticleBinder.bindArticleLimited with 9,
 * and the other four go through bindArticle. bind writes no fields, so unbind has nothing to
 * clear.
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

class FiveArticleHolder(itemView: View) : BaseArticleViewHolder<ListItem>(itemView) {

    override fun bind(service: Service, model: ListItem, listener: ArticleListener, bookmarks: Bookmarks?, articlePreviewLayoutManager: PageSelector, mode: ArticleViewMode) {
        // A model of any other ListItem subtype throws ClassCastException here, before any slot is
        // bound.
        val model = model as ArticleGroupModel
        val view = itemView
        // A lookup may return null, and ?.let then skips that slot without reading its index. Each
        // slot that is present needs items to reach its index; for example, a present article5
        // needs at least five items.
        val articleLayout1: ViewGroup? = view.findViewById(R.id.article1)
        articleLayout1?.let { ArticleBinder.bindArticleLimited(listener, it, model.items[0].article, 9, model.items[0].options) }
        val articleLayout2: ViewGroup? = view.findViewById(R.id.article2)
        articleLayout2?.let { ArticleBinder.bindArticle(listener, it, model.items[1].article, model.items[1].options) }
        val articleLayout3: ViewGroup? = view.findViewById(R.id.article3)
        articleLayout3?.let { ArticleBinder.bindArticle(listener, it, model.items[2].article, model.items[2].options) }
        val articleLayout4: ViewGroup? = view.findViewById(R.id.article4)
        articleLayout4?.let { ArticleBinder.bindArticle(listener, it, model.items[3].article, model.items[3].options) }
        val articleLayout5: ViewGroup? = view.findViewById(R.id.article5)
        articleLayout5?.let { ArticleBinder.bindArticle(listener, it, model.items[4].article, model.items[4].options) }
    }

    override fun unbind() {}

    companion object {
        const val viewType = 0
    }
}
