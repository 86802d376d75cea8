/*
 * Builds a grid span lookup for the details recycler. Rows of type 14 or 15, and type 16 under the
 * details adapter, fill the whole row; everything else takes one column.
 */
package app.publications.callbacks

import androidx.recyclerview.widget.GridLayoutManager
import app.hub.PublicationDetailsAdapter as PublicationDetailsGridPagedAdapter
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView

fun publicationDetailsSpanSizeLookup(view: PublicationDetailsView, spanCount: Int): GridLayoutManager.SpanSizeLookup {
    return object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val rv = view.itemsRecycler
            val adapter = rv.adapter
            val type = adapter?.getItemViewType(position)
            val isStatic = type == 14 ||
                    type == 15
            val isMagazine = adapter is PublicationDetailsGridPagedAdapter &&
                    type == 16
            // For example, with spanCount 3 a type 15 row spans 3 columns. A missing adapter gives
            // a null type and a span of 1.
            return if (isStatic || isMagazine) spanCount else 1
        }
    }
}
