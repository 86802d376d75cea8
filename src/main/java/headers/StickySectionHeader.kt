/*
 * Reuses the feed's section header holder for a header pinned above the list. Inflating with
 * attachToRoot set to true adds the layout to the container and returns the container itself. The
 * holder's root view is therefore the container, which must be a ViewGroup or the cast throws.
 */
package headers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.catalog.items.LibrarySection
import app.feed.SectionHeaderViewHolder
import com.evsanor.theborneopost.android.R
import listeners.ArticleListener

/**
 * The section header pinned above a feed: the feed's section header row, placed in the given
 * container.
 */
class StickySectionHeader(container: View) : SectionHeaderViewHolder(
    LayoutInflater.from(container.context).inflate(R.layout.section_header, container as ViewGroup, true)
) {
    fun bind(type: LibrarySection.Type, listener: ArticleListener) = bindType(type, listener)

    /** An expanded section shows its rows below it, so the header draws no line under itself. */
    fun setExpanded(expanded: Boolean) = setBottomDividerVisible(!expanded)

    fun setMenuIcon(resId: Int) = setIconResource(resId)
}
