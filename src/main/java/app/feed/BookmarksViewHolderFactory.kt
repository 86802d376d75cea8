/*
 * Builds holders for the bookmarks list by view type. Type 1 gets a section header and 8 gets a
 * page-set holder. Type 104 gets a single-article holder on the one-image layout. Types 2,
 * 101–103, 105 and 106 get a clickable single-article holder on the plain bookmarks layout, and
 * any other type goes to the base factory. Both article paths install the hide handler before
 * returning.
 */
package app.feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.articles.viewholder.SingleArticleClickHolder
import app.articles.viewholder.SingleArticleHolder
import com.evsanor.theborneopost.android.R

class BookmarksViewHolderFactory : ViewHolderFactory() {

    override fun createViewHolder(parent: ViewGroup?, viewType: Int): BaseArticleViewHolder<*> {
        when(viewType) {
            1 -> return SectionHeaderViewHolder.SectionHeaderFactory.create(parent)
            8 -> return BookmarksPageSetViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_flow_bookmarks_page_set_item_view, parent, false))
            // Type 104 is handled apart from the other article types so it gets its own layout.
            104 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_native_bookmarks_one_image_item_view, parent, false)
                val holder = SingleArticleHolder(view)

                // the one-image layout must provide an image container
                checkNotNull(view.findViewById<View>(R.id.image_container))
                holder.installHideHandler()
                return holder
            }
            2, 101, 102, 103, 105, 106 -> {
                val holder = SingleArticleClickHolder(LayoutInflater.from(parent?.context).inflate(R.layout.article_native_bookmarks_item_view, parent, false))

                holder.installHideHandler()
                return holder
            }
            else -> return super.createViewHolder(parent, viewType)
        }
    }
}
