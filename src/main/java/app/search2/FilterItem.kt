/*
 * Lays out one catalog filter section as a full-width horizontal lazy row. Building the row's
 * items is delegated to FilterLazyRowLambda, which gets the section and the callback that reports
 * a clicked top-level filter with an Offset.
 */
package app.search2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import androidx.compose.ui.geometry.Offset
import app.adapter.CatalogFilterSectionItem
import app.adapter.CatalogTopLevelFilterItem

import theme.ThemeDimensions

/**
 * By default there is 2dp of horizontal padding and the theme's vertical padding, read from
 * ThemeDimensions.current at call time. Items are spaced 8dp apart.
 */
@Composable
fun FilterItem(
    filterItem: CatalogFilterSectionItem,
    onFilterClicked: (CatalogTopLevelFilterItem, Offset) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(
        horizontal = 2.dp,
        vertical = ThemeDimensions.current.verticalPadding
    )
) {
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        contentPadding = contentPadding,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        content = FilterLazyRowLambda(filterItem, onFilterClicked)
    )
}
