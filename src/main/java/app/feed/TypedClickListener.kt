/*
 * Forwards a section header click with its type and the holder's label view. The listener must
 * also be a SectionArticleListener, or the cast throws.
 */
package app.feed

import app.catalog.items.LibrarySection
import listeners.ArticleListener
import android.view.View

class TypedClickListener(val listener: ArticleListener, val type: LibrarySection.Type, val holder: SectionHeaderViewHolder) : View.OnClickListener {

    override fun onClick(p0: View) {
        (listener as SectionArticleListener).onSectionHeaderClick(type, holder.labelView, null, null)
    }
}
