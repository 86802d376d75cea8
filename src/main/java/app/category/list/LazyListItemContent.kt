package app.category.list

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import categories.ActionItem
import categories.GroupItem
import categories.ToggleItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import download.DownloadState
import kotlinx.coroutines.flow.StateFlow
import java.util.Date
import item.ItemIdentifiable

/**
 * Renders [item] by its runtime type; items that are not GroupItem, ActionItem or
 * ToggleItem draw nothing.
 */
@Composable
internal fun LazyItemScope.PublicationCategoryItem(
    item: ItemIdentifiable,
    downloadState: (String, Date?) -> StateFlow<DownloadState>,
    enabled: Boolean,
    @Suppress("UNUSED_PARAMETER") onCategoryClick: (PublicationCategoryEntity) -> Unit,
    onPublicationClick: (ItemIdentifiable) -> Unit,
    onSectionClick: (ActionItem) -> Unit
) {
    when (item) {
        is GroupItem -> {
            // A tap opens the publication; its download state is looked up by the item id.
            PublicationCell(
                onPublicationClicked = { onPublicationClick(item) },
                onPublicationDownloadClicked = NoOpLambda,
                getOrCreatePublicationDownloadState = downloadState,
                publicationId = item.itemId.toString(),
                featured = enabled
            )
        }

        is ActionItem -> {
            // The tapped button is handed to onSectionClick unchanged.
            showItem(
                item = item,
                onCategoryClicked = onSectionClick
            )
        }

        is ToggleItem -> {
            // Toggle rows are never drawn featured, whatever [enabled] says.
            PublicationCell(
                onPublicationClicked = { onPublicationClick(item) },
                onPublicationDownloadClicked = NoOpLambda,
                getOrCreatePublicationDownloadState = downloadState,
                publicationId = item.itemId.toString(),
                featured = false
            )
        }
    }
}
