package publications.catalog

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import categories.CategoryItem
import com.lanvinix.pressreader.android.presentation.ui.screens.CatalogActionHandler
import com.lanvinix.pressreader.android.presentation.ui.screens.CategoryClickHandler
import com.lanvinix.pressreader.android.presentation.ui.screens.CategorySelectedLambda
import com.lanvinix.pressreader.android.presentation.ui.screens.IssueDateLambda

/**
 * The catalog's row of categories: one entry a category, under its title; a click on it opens the
 * category (getCategory). Paging, actions and issue clicks are handed on for the sections.
 */
@Suppress("UNUSED_PARAMETER")
internal fun ActionItemContent(
    uiState: PublicationsCatalogUiState,
    getCategory: CategoryClickHandler,
    getOrCreatePagingState: CategorySelectedLambda,
    onAction: CatalogActionHandler,
    getOrCreatePublicationDownloadState: IssueDateLambda,
): LazyListScope.() -> Unit = {
    items(uiState.categories.filterIsInstance<CategoryItem>(), key = { it.getItemId() }) { category ->
        Text(
            text = category.data.orEmpty(),
            modifier = Modifier
                .clickable { getCategory(category.type) },
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
