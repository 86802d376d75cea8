/*
 * Decides whether a page's section title shows, based on the page itself and on its neighbour in
 * reading direction.
 */
package app.pageslider

import android.view.View
import android.widget.TextView
import app.article2.Page

class ItemStatusViewHolder(view: View) : PageViewHolder(view) {
    override fun bindSectionTitle(page: Page?, textView: TextView) {
        // The title is dropped from layout when there is no page or the section equals the index
        // as text, for example pageIndex 5 with section "5".
        if (page == null || page.pageIndex.toString() == page.section) {
            textView.visibility = View.GONE
        } else {
            setTitleText(page, textView)
            val adjacentPage = if (page.issueLayout.isRightToLeft) page.previousPage else page.nextPage
            // INVISIBLE keeps the title's space in layout. The title shows only when the next page
            // in reading order has the same section.
            textView.visibility = if (adjacentPage == null) View.INVISIBLE else if (adjacentPage.section == page.section) View.VISIBLE else View.INVISIBLE
        }
    }
}
