/*
 * Binds a LibrarySection as a section header. bind casts the list item and hands it to bindModel,
 * which binds the section type with the listener. Only for a HeaderItem does it switch to a larger
 * layout: wrap-content height, a large title size, a visible subtitle-sized description and a
 * hidden label.
 */
package app.feed

import app.reading.ArticleViewMode
import app.catalog.items.HeaderItem
import app.catalog.items.LibrarySection
import app.catalog.items.ListItem
import app.bookmarks.Bookmarks as FeedContext
import app.listeners.PageSelector as ArticlePreviewLayoutManager
import listeners.ArticleListener
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R

class SectionHeaderHolder( itemView: View) : SectionHeaderViewHolder(itemView) {

    override fun bind(service: Service, mitem: ListItem, listener: ArticleListener, feedContext: FeedContext?, layoutManager: ArticlePreviewLayoutManager, layoutDirection: ArticleViewMode) {
        val item = mitem as LibrarySection
        return bindModel(service, item, listener, layoutManager, layoutDirection)
    }

    override fun bindModel(service: Service, item: LibrarySection, listener: ArticleListener, layoutManager: ArticlePreviewLayoutManager, previewSize: ArticleViewMode) {
        bindType(item.type, listener)

        // Other sections keep whatever height, sizes and visibility the view already has, since
        // nothing is reset outside this branch.
        if (item is HeaderItem) {
            // The height is set on the title container's parent, which must be a View.
            with(titleContainer.parent as View) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            // The description view may be absent; the safe calls below then skip it.
            val description = itemView.findViewById<TextView>(R.id.description)

            titleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.section_header_font_large)
            )

            // Title and description text are cleared here, not filled.
            titleView.text = null

            description?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                itemView.context.resources.getDimension(R.dimen.section_header_font_subtitle)
            )
            description?.text = null
            description?.visibility = View.VISIBLE

            labelView.visibility = View.GONE
        }
    }
}
