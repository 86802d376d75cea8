package app.search2

import androidx.compose.foundation.lazy.LazyListScope

import app.adapter.CatalogFilterSectionItem
import app.adapter.CatalogTopLevelFilterItem

/**
 * Holds the section and click callback that the row's content lambda receives.
 */
class FilterLazyRowLambda(
    val filterItem: CatalogFilterSectionItem,
    val onFilterClicked: (CatalogTopLevelFilterItem, h1.d_2) -> Unit
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyRow: LazyListScope) {
        // Building the row's items always fails here.
        throw NullPointerException()
    }
}
