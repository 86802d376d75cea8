/*
 * Draws the publications catalog as a full-screen box. The box holds a column with a search bar
 * and then either a publications grid, when there are no categories, or a horizontal lazy row of
 * category content. On top of that column it layers a status indicator while a hotspot status
 * exists, and a filter panel that slides in and out vertically. User actions all go back through
 * onAction, and the category, paging-state and download-state lambdas are passed on to the row
 * content.
 */
package publications.catalog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.category.list.PublicationsGrid
import app.category.list.StatusIndicator
import app.search2.SearchBar
import com.evsanor.theborneopost.android.R
import com.lanvinix.pressreader.android.presentation.ui.screens.NoArgActionLambda
import com.lanvinix.pressreader.android.presentation.ui.screens.CatalogActionHandler
import com.lanvinix.pressreader.android.presentation.ui.screens.CategoryClickHandler
import com.lanvinix.pressreader.android.presentation.ui.screens.CategorySelectedLambda
import com.lanvinix.pressreader.android.presentation.ui.screens.IssueDateLambda
import theme.LocalDimensions

/**
 * Keeps no state of its own: what it shows comes only from uiState and filtersState, so each
 * recomposition redraws from those values.
 */
@Composable
fun PublicationsCatalogContent(
    modifier: Modifier,
    uiState: PublicationsCatalogUiState,
    filtersState: CatalogFilterState,
    onAction: CatalogActionHandler,
    getCategory: CategoryClickHandler,
    getOrCreatePagingState: CategorySelectedLambda,
    getOrCreatePublicationDownloadState: IssueDateLambda,
) {
    // Box draws its children in order, so the status indicator and then the filter panel are
    // painted above the column.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
        ) {
            // A fixed 42dp top gap, not taken from the theme dimensions used for the search bar
            // padding.
            Spacer(modifier = Modifier.height(42.dp))
            SearchBar(
                modifier = Modifier.padding(LocalDimensions.current.contentPadding),
                onSearchClicked = NoArgActionLambda(onAction),
            )
            // An empty category list, which is also the default in a new ui state, shows the grid
            // built from catalogSettings instead of the row.
            if (uiState.categories.isEmpty()) {
                PublicationsGrid(uiState.catalogSettings.value)
            } else {
                // The gap between row items is read from a dimension resource, so it can change
                // with the device configuration.
                val spacing = dimensionResource(id = R.dimen.publications_section_spacing)
                LazyRow(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.spacedBy(spacing),
                    content = ActionItemContent(
                        uiState = uiState,
                        getCategory = getCategory,
                        getOrCreatePagingState = getOrCreatePagingState,
                        onAction = onAction,
                        getOrCreatePublicationDownloadState = getOrCreatePublicationDownloadState,
                    ),
                )
            }
        }
        // The indicator shows only while hotSpotStatus is non-null, and it is aligned inside the
        // Box, so it sits over the column.
        uiState.hotSpotStatus?.let {
            StatusIndicator(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp),
                status = it,
            )
        }
        // Returning the full height as the offset makes the panel slide up from below its own
        // bottom edge and back down, taking 300 ms each way.
        AnimatedVisibility(
            visible = filtersState.isVisible,
            enter = slideInVertically(animationSpec = tween(durationMillis = 300)) { it },
            exit = slideOutVertically(animationSpec = tween(durationMillis = 300)) { it },
        ) {
            // The whole filter state is passed in, so the panel can read the selected top-level
            // filter and offset as well as visibility.
            CatalogFiltersContent(
                catalogFilterState = filtersState,
                onAction = onAction,
            )
        }
    }
}
