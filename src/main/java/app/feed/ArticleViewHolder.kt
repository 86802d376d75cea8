/*
 * Binds a feed item as a section header. bind casts the item to HeaderItem and forwards it to
 * bindSection. bindSection always binds the header article. For dated headers only, it also sets
 * the title, shows or hides the date, and makes the date clickable.
 */
package app.feed

import android.view.View
import com.evsanor.pressreader.android.core.Service
import flow.FlowFragment
import app.listeners.PageSelector as ArticlePreviewLayoutManager
import listeners.ArticleListener
import modes.FeedMode
import sections.DatedHeaderItem
import sections.FeedItem
import sections.HeaderItem

class ArticleViewHolder(itemView: View) :
    SectionHeaderViewHolder(itemView) {

    override fun bind(
        service: Service,
        item: FeedItem,
        listener: ArticleListener,
        fragment: FlowFragment,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: FeedMode
    ) {
        // Any FeedItem that is not a HeaderItem throws ClassCastException at this cast.
        bindSection(
            service, item as HeaderItem, listener, articlePreviewLayoutManager, mode
        )
    }

    override fun bindSection(
        service: Service,
        model: HeaderItem,
        listener: ArticleListener,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: FeedMode
    ) {
        bindHeader((model.header), listener)
        if (model is DatedHeaderItem) {
            titleView.text=model.title
            // A hidden date uses GONE, so the date view also takes no layout space.
            val visibility = if(!model.isDateHidden) View.VISIBLE
            else View.GONE
            dateView.visibility = visibility
            // The click listener keeps this holder so it can read dateView at click time and pass
            // it to onDateClick.
            dateView.setOnClickListener(DateClickListener(listener,model,this))
        }
    }
}
