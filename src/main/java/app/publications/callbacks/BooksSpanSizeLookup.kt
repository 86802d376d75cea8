/*
 * Sets grid span sizes for the books search results so that items of certain view types span a
 * full row.
 */
package app.publications.callbacks

import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView

class BooksSpanSizeLookup(private val booksView: SearchResultsBooksView, private val spanCount: Int) :
    GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        // A missing adapter yields a null type. Null and every type other than 25 or 16 take a
        // single span, while those two types take spanCount spans.
        val itemViewType = booksView.itemsRecycler.adapter?.getItemViewType(position)
        val isType25 = itemViewType != null && itemViewType == 25
        val isType16 = itemViewType != null && itemViewType == 16
        return if (isType25 || isType16) {
            spanCount
        } else {
            1
        }
    }
}
