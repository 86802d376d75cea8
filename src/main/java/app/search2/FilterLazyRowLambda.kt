/*
 * Implements the LazyRow content block as a class whose invoke receives the LazyListScope, and
 * stores the filter section and click callback passed in by FilterItem.
 */
package app.search2

import androidx.compose.foundation.lazy.LazyListScope

import androidx.compose.ui.geometry.Offset
import app.adapter.CatalogFilterSectionItem
import app.adapter.CatalogTopLevelFilterItem

class FilterLazyRowLambda(
    val filterItem: CatalogFilterSectionItem,
    val onFilterClicked: (CatalogTopLevelFilterItem, Offset) -> Unit
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        // Building the row's items always fails here.
        throw NullPointerException()
    }
}
