/*
 * Opens the page-set menu for the clicked set, anchored on the holder's remove button.
 */
package app.feed

import android.view.View
import listeners.ArticleListener
import articles2.PageSet
import articles2.CardData as PageSetItem

class PageSetSelectClickListener(
    private val listener: ArticleListener,
    private val pageSet: PageSetItem, private val holder: BookmarksPageSetViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The PageSet is rebuilt from the set's id and the holder's current service at click time.
        listener.onPageSetMenu(PageSet(pageSet.pageSetId, holder.service), holder.removePageSetButton)
    }
}
