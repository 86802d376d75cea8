/*
 * Binds a feed row that shows eight articles. bind casts the list item to ArticleGroupModel and
 * fills the slot views article1 to article8 from consecutive entries of its articles list,
 * starting at INITIAL_INDEX. Every slot goes through ArticleBinder.bindArticleDefault with that
 * article and its own options, so all eight are bound the same way. The holder stores nothing
 * between binds, so unbind has nothing to release.
 */
package app.article.holder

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

class EightArticleHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {

    override fun bind(
        service: Service,
        model: ListItem,
        listener: ArticleListener,
        bookmarks: Bookmarks?,
        articlePreviewLayoutManager: PageSelector,
        mode: ArticleViewMode
    ) {
        // The cast throws ClassCastException for any other ListItem type, so this holder must only
        // receive group models. After the cast, model is smart-cast for the reads of
        // model.articles below.
        model as ArticleGroupModel

        // Each slot is looked up in itemView. If the layout lacks that id, the let block is
        // skipped and that article index is never read. Slot n reads index INITIAL_INDEX + n - 1,
        // so with every slot present the list must hold at least eight entries, or the article8
        // read throws IndexOutOfBoundsException.
        itemView.findViewById<ViewGroup>(R.id.article1)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX].article, model.articles[INITIAL_INDEX].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article2)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 1].article, model.articles[INITIAL_INDEX + 1].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article3)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 2].article, model.articles[INITIAL_INDEX + 2].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article4)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 3].article, model.articles[INITIAL_INDEX + 3].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article5)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 4].article, model.articles[INITIAL_INDEX + 4].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article6)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 5].article, model.articles[INITIAL_INDEX + 5].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article7)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 6].article, model.articles[INITIAL_INDEX + 6].options)
        }
        itemView.findViewById<ViewGroup>(R.id.article8)?.let {
            ArticleBinder.bindArticleDefault(listener, it, model.articles[INITIAL_INDEX + 7].article, model.articles[INITIAL_INDEX + 7].options)
        }
    }

    override fun unbind() = Unit

    companion object {
        /**
         * This is the offset of the first article the row shows. Raising it to 2, for example,
         * makes article1 read index 2 and article8 read index 9, so ten entries would then be
         * needed.
         */
        const val INITIAL_INDEX = 0
    }
}
