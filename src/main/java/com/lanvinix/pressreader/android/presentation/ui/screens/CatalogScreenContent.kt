/*
 * Draws the catalog screen from the fragment. It collects the view model's screen and filter state
 * flows as Compose state and passes their current values into PublicationsCatalogContent, along
 * with handler objects for actions and category clicks. Paging and download state requests go
 * straight to the view model's openCategory and openIssue.
 */
package com.lanvinix.pressreader.android.presentation.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import publications.catalog.CatalogFilterState
import publications.catalog.PublicationsCatalogContent
import publications.catalog.PublicationsCatalogUiState

@Composable
fun PublicationsCatalogFragment.CatalogScreenContent() {
    // The initial value shows only until the flow's first value arrives, and it matches the view
    // model's starting screen state.
    val screenState = viewModel.screenState.collectAsState(PublicationsCatalogUiState(null))
    val filterState = viewModel.filterState.collectAsState(CatalogFilterState(false, null, Offset.Zero))
    // The two handler objects are created anew on every recomposition.
    PublicationsCatalogContent(
        modifier = Modifier,
        uiState = screenState.value,
        filtersState = filterState.value,
        onAction = CatalogActionHandler(this),
        getCategory = CategoryClickHandler(this),
        getOrCreatePagingState = { category ->
            viewModel.openCategory(category)
        },
        getOrCreatePublicationDownloadState = { cid, date ->
            viewModel.openIssue(cid, date)
        }
    )

}
