/*
 * Adds two section-header callbacks to ArticleListener; a header click may carry a null item id or
 * date, and both callbacks receive the view as anchor.
 */
package app.feed

import android.view.View
import app.catalog.items.LibrarySection
import listeners.ArticleListener
import java.util.Date

/**
 * A feed listener that also takes the clicks on library section headers: the "see all" label and
 * the header's action icon.
 */
interface SectionArticleListener : ArticleListener {
    fun onSectionHeaderClick(type: LibrarySection.Type, anchor: View, itemId: String?, date: Date?)

    fun onSectionActionClick(type: LibrarySection.Type, anchor: View)
}
