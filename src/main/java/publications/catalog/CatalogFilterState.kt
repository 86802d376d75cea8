/*
 * Holds whether the catalog filter panel shows, its selected top-level filter, and its offset.
 */
package publications.catalog

import androidx.compose.ui.geometry.Offset
import app.adapter.CatalogTopLevelFilterItem

data class CatalogFilterState(
    val isVisible: Boolean,
    val topLevelFilter: CatalogTopLevelFilterItem?,
    val offset: Offset,
)
