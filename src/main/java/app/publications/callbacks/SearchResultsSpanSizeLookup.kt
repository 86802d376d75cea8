/*
 * Builds a grid span lookup for search results. View type 25, and type 16 under the search results
 * adapter, fill the whole row; everything else takes one column.
 */
package app.publications.callbacks

import androidx.recyclerview.widget.GridLayoutManager
import app.hub.SearchResultsPublicationsAdapter
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView

fun searchResultsSpanSizeLookup(view: SearchResultsPublicationsView, spanCount: Int): GridLayoutManager.SpanSizeLookup {
    return object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val rv = view.itemsRecycler
            val adapter = rv.adapter
            val type = adapter?.getItemViewType(position)
            val isStatic = type == 25
            val isSearchMagazine = adapter is SearchResultsPublicationsAdapter &&
                    type == 16
            // For example, with spanCount 2 a type 16 row under any other adapter still gets 1.
            return if (isStatic || isSearchMagazine) spanCount else 1
        }
    }
}
