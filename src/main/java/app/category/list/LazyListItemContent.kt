package app.category.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import categories.ActionItem
import categories.GroupItem
import categories.ToggleItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import item.ItemIdentifiable

/**
 * Renders the item at [index] by its runtime type; items that are not GroupItem, ActionItem or
 * ToggleItem draw nothing.
 */
@Composable
internal fun LazyItemScope.LazyListItemContent(
    items: List<ItemIdentifiable>,
    headerContent: (PublicationCategoryType, Any?) -> Any,
    enabled: Boolean,
    keyOf: (Int) -> Any,
    contentTypeOf: (ItemIdentifiable) -> Any,
    extraContent: (GroupItem) -> Any,
    index: Int
) {
    // Throws IndexOutOfBoundsException when index is outside items.
    when (val item = items[index]) {
        is GroupItem -> {
            // Category clicks go to contentTypeOf and publication clicks to extraContent, both
            // with this group.
            PublicationCell(
                icon = null,
                onCategoryClick = { contentTypeOf(item) },
                onPublicationClick = { extraContent(item) },
                headerContent = { categoryType, value -> headerContent(categoryType, value) },
                enabled = enabled,
                isNewContentAvailable = false
            )
        }

        is ActionItem -> {
            // The click value is handed to keyOf unchanged.
            CategoryButton.showItem(
                item = item,
                icon = null,
                onClick = { keyOf(it) }
            )
        }

        is ToggleItem -> {
            // Toggle rows are always drawn disabled, whatever [enabled] says, and ignore
            // publication clicks.
            PublicationCell(
                icon = null,
                onCategoryClick = { contentTypeOf(item) },
                onPublicationClick = { },
                headerContent = { categoryType, value -> headerContent(categoryType, value) },
                enabled = false,
                isNewContentAvailable = false
            )
        }
    }
}
