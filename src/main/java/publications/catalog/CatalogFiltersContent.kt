/*
 * A full-screen composable that covers the catalog with the theme background and closes the
 * filters on back or on a tap, both through one action lambda.
 */
package publications.catalog

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.lanvinix.pressreader.android.presentation.ui.screens.CatalogActionHandler
import com.lanvinix.pressreader.android.presentation.ui.screens.SimpleActionLambda

/**
 * The filter panel over the catalog while the state shows it: back or a tap closes it
 * (OnFiltersClosed).
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun CatalogFiltersContent(
    catalogFilterState: CatalogFilterState,
    onAction: CatalogActionHandler,
) {
    // One lambda serves both the back handler and the click, so both send the same close action to
    // onAction.
    val close = SimpleActionLambda(onAction)
    // BackHandler is active while this composable is in the composition, so system back closes the
    // panel instead of leaving the screen.
    BackHandler(onBack = close)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .clickable(onClick = close),
    )
}
