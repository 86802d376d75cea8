/*
 * Chooses one fallback cell for a category row from the item list and UI state, and sends retry
 * clicks back through onCategoryClicked.
 */
package app.category.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import uistate.UiState
import categories.CategoryItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import item.ItemIdentifiable
import emptystate.EmptyInfo

/**
 * Shows the empty placeholder, the loading placeholder or the retry action for the given [category].
 */
@Composable
internal fun LazyItemScope.CategoryItemContent(
    items: State<List<ItemIdentifiable>>,
    emptyInfo: EmptyInfo,
    enabled: Boolean,
    uiState: State<UiState>,
    onCategoryClicked: (PublicationCategoryType, Int) -> Unit,
    category: CategoryItem
) {
    // An empty list wins over loading and error; when items exist and neither flag is set, nothing
    // is drawn.
    when {
        items.value.isEmpty() -> showPlaceholders(count = emptyInfo.value, enabled = enabled)
        uiState.value.isLoading -> PlaceholderCell(featured = enabled)
        // Retry passes the category type and the current item count, e.g. 12 when twelve items are
        // shown.
        uiState.value.hasError -> RetryContent(Modifier) { onCategoryClicked(category.type, items.value.size) }
    }
}
